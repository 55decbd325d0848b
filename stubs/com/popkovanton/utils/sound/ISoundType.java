// Replacement for the utils library's ISoundType: marker for the app's sound effect types
// (SoundType implements it).
package com.popkovanton.utils.sound;

public interface ISoundType {
}
