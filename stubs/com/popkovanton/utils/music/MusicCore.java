// Replacement for the utils library's MusicCore, the base of the app's MusicManager: loops the
// music resource with android.media.MediaPlayer while sound is enabled, and remembers the on/off
// choice in SharedPreferences across launches.
package com.popkovanton.utils.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public abstract class MusicCore {

    private static final String PREFERENCES = "music_core";
    private static final String KEY_SOUND_ENABLE = "sound_enable";

    /** Set by the subclass; the application context. */
    protected Context context;

    private MediaPlayer player;
    private int playerRes;
    private boolean continueMusic;

    /** Base volume of the music, 0..1. */
    protected abstract float getMusicVolume();

    /** How many times the music plays under its base volume (the player's gain is volume / ratio). */
    protected abstract float getMusicVolumeRatio();

    public abstract int getMusicRes();

    public abstract void setMusicRes(int musicRes);

    public boolean isSoundEnable() {
        return getPreferences().getBoolean(KEY_SOUND_ENABLE, true);
    }

    /** Toggles the on/off choice and saves it; initSoundOnOff applies it. */
    public void setSoundEnable() {
        getPreferences().edit().putBoolean(KEY_SOUND_ENABLE, !isSoundEnable()).apply();
    }

    /** With true, the next pause() (the screen being left for another one) keeps the music playing. */
    public void setContinueMusic(boolean continueMusic) {
        this.continueMusic = continueMusic;
    }

    /** Plays (or resumes) the music when sound is enabled, otherwise stops it. */
    public void initSoundOnOff() {
        if (isSoundEnable()) {
            play();
        } else {
            stop();
        }
    }

    public void pause() {
        if (continueMusic) {
            continueMusic = false;
            return;
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void play() {
        if (player != null && playerRes != getMusicRes()) {
            stop();
        }
        if (player == null) {
            player = MediaPlayer.create(context, getMusicRes());
            if (player == null) {
                return;
            }
            playerRes = getMusicRes();
            player.setLooping(true);
        }
        float volume = getMusicVolume() / getMusicVolumeRatio();
        player.setVolume(volume, volume);
        if (!player.isPlaying()) {
            player.start();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
