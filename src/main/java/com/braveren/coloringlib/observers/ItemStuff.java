package com.braveren.coloringlib.observers;

/**
 * Marks a thing the player uses on the picture (a tool such as a hint, a bomb or a magic wand).
 */
public interface ItemStuff {
}
