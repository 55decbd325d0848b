package com.braveren.coloringlib.ui.palette;

import com.braveren.coloringlib.model.ColorGroup;

/**
 * One palette button: the index of its ColorGroup and that group (its number, its colour, how many
 * of its zones are coloured), and whether it is the active (chosen) one.
 */
public class ColorButtonModel {
    private final int position;
    private final ColorGroup group;
    private boolean active;

    public ColorButtonModel(int position, ColorGroup group) {
        this.position = position;
        this.group = group;
    }

    public int getPosition() {
        return position;
    }

    public int getNumber() {
        return group.getNumber();
    }

    public int getColor() {
        return group.getColor();
    }

    public int getZonesCount() {
        return group.getZones().size();
    }

    public int getColoredCount() {
        return group.getColoredCount();
    }

    /** True when every zone of this number is coloured. */
    public boolean isColored() {
        return group.isColored();
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
