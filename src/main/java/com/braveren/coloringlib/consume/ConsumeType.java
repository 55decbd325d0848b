package com.braveren.coloringlib.consume;

import com.braveren.coloringlib.observers.ItemStuff;

/**
 * The three tools of the colouring screen. The order matches the consumeType layout attribute:
 * hint = 0, bomb = 1, magic_wand = 2.
 */
public enum ConsumeType implements ItemStuff {
    HINT, BOMB, MAGIC_WAND
}
