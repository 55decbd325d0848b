package com.dalrelio.coloringbynumbersrelax.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dalrelio.coloringbynumbersrelax.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Singleton player of the short sound effects, one raw resource per SoundType, all loaded into
 * one SoundPool up front.
 */
public class Sound {

    private static final int MAX_STREAMS = 4;
    private static Sound sound;

    private final Context context;
    private final SoundPool soundPool;
    private final Map<SoundType, Integer> soundIds = new EnumMap<>(SoundType.class);

    /**
     * Built for the application context; a new application (as in each test) gets a new pool.
     */
    public static Sound getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sound == null || sound.context != appContext) {
            if (sound != null) {
                sound.soundPool.release();
            }
            sound = new Sound(appContext);
        }
        return sound;
    }

    private Sound(Context context) {
        this.context = context;
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundIds.put(SoundType.CLICK, soundPool.load(context, R.raw.click, 1));
        soundIds.put(SoundType.WIN, soundPool.load(context, R.raw.win, 1));
        soundIds.put(SoundType.TWEET, soundPool.load(context, R.raw.tweet, 1));
        soundIds.put(SoundType.COLOR_WIN, soundPool.load(context, R.raw.color_win, 1));
    }

    /**
     * A sound still loading is skipped by the pool.
     */
    public void playSound(SoundType soundType) {
        Integer soundId = soundIds.get(soundType);
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
