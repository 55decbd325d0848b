package com.braveren.coloringlib.ui.palette;

/**
 * One palette button: the index of its ColorGroup, its number, its colour, how many of its zones
 * are coloured, and whether it is the active (chosen) one.
 */
public class ColorButtonModel {
    private final int position;
    private final int number;
    private final int color;
    private int zonesCount;
    private int coloredCount;
    private boolean active;

    public ColorButtonModel(int position, int number, int color, int zonesCount, int coloredCount) {
        this.position = position;
        this.number = number;
        this.color = color;
        this.zonesCount = zonesCount;
        this.coloredCount = coloredCount;
    }

    public int getPosition() {
        return position;
    }

    public int getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public int getZonesCount() {
        return zonesCount;
    }

    public int getColoredCount() {
        return coloredCount;
    }

    void setProgress(int coloredCount, int zonesCount) {
        this.coloredCount = coloredCount;
        this.zonesCount = zonesCount;
    }

    /** True when every zone of this number is coloured. */
    public boolean isColored() {
        return coloredCount >= zonesCount;
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
