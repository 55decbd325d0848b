/*
 * Keeps one shared background-music player on top of MusicCore and lets a lifecycle owner drive
 * it: the superclass's initSoundOnOff runs on each resume and pause runs on each pause. The on/off
 * setting is written to and read back from a Bundle under KEY_BUNDLE so it survives recreation.
 * The sound state itself lives in the superclass; this class supplies the volume values, the track
 * resource and the toggle.
 */
package com.dalrelio.coloringbynumbersrelax.sound;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dalrelio.coloringbynumbersrelax.R;
import com.popkovanton.utils.music.MusicCore;

public class MusicManager extends MusicCore implements LifecycleObserver {
    private static MusicManager musicDefault;
    /**
     * Static, so a track set through the two-argument getInstance or setMusicRes applies to every
     * instance, including the shared one.
     */
    private static int musicRes = R.raw.music;
    public static final String KEY_BUNDLE = "MUSIC";

    public MusicManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static MusicManager getInstance(Context context) {
        if (musicDefault == null) {
            musicDefault = new MusicManager(context);
        }
        return musicDefault;
    }

    public static MusicManager getInstance(Context context, int musicRes) {
        if (musicDefault == null)
            musicDefault = new MusicManager(context);
        // Unlike the one-argument overload, this replaces the track on every call, even when the
        // instance already exists.
        MusicManager.musicRes = musicRes;
        return musicDefault;
    }

    public synchronized void save(Bundle bundle) {
        bundle.putBoolean(KEY_BUNDLE, isSoundEnable());
    }

    /**
     * A null bundle or a missing key leaves the state unchanged; soundSwitch runs only when the
     * saved flag differs from isSoundEnable, so restoring the same bundle twice does not flip it
     * back.
     */
    public synchronized void restore(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(KEY_BUNDLE)) {
                if (bundle.getBoolean(KEY_BUNDLE) != isSoundEnable()) {
                    soundSwitch();
                }
            }
        }
    }

    /**
     * Runs setSoundEnable before initSoundOnOff; restore calls this only when the saved flag and
     * the current one disagree.
     */
    public void soundSwitch() {
        setSoundEnable();
        initSoundOnOff();
    }

    @Override
    protected float getMusicVolume() {
        return .3f;
    }

    @Override
    protected float getMusicVolumeRatio() {
        return 3.5f;
    }

    @Override
    public int getMusicRes() {
        return musicRes;
    }

    @Override
    public void setMusicRes(int newMusicRes) {
        musicRes = newMusicRes;
    }

    @Override
    public void setSoundEnable() {
        super.setSoundEnable();
    }

    /**
     * The annotation makes a lifecycle owner this observer is registered with call this on every
     * ON_RESUME.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void initSoundOnOff() {
        super.initSoundOnOff();
    }

    /**
     * Called on every ON_PAUSE of an observed lifecycle owner.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        super.pause();
    }
}
