/*
 * Names the four sound effects the app plays, typed for the sound library.
 */
package com.dalrelio.coloringbynumbersrelax.sound;

import com.popkovanton.utils.sound.ISoundType;

public enum SoundType implements ISoundType {
    CLICK,
    WIN,
    TWEET,
    COLOR_WIN
}
