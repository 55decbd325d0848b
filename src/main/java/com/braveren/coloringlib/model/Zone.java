package com.braveren.coloringlib.model;

import android.graphics.Rect;

/**
 * One 4-connected region of one colour of the picture: its pixels (indexes y * width + x), its
 * bounds, the point where its number is drawn (the pixel farthest from its border) and that
 * distance.
 */
public class Zone {
    private final ColorGroup group;
    private final int[] pixels;
    private final Rect bounds;
    private int labelX;
    private int labelY;
    private int labelSize;
    private boolean colored;
    private long coloredAt;

    Zone(ColorGroup group, int[] pixels, Rect bounds) {
        this.group = group;
        this.pixels = pixels;
        this.bounds = bounds;
    }

    public ColorGroup getGroup() {
        return group;
    }

    public int[] getPixels() {
        return pixels;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getLabelX() {
        return labelX;
    }

    public int getLabelY() {
        return labelY;
    }

    /** Distance in pixels from the label point to the zone's border. */
    public int getLabelSize() {
        return labelSize;
    }

    void setLabel(int x, int y, int size) {
        labelX = x;
        labelY = y;
        labelSize = size;
    }

    public boolean isColored() {
        return colored;
    }

    void setColored(boolean colored, long when) {
        this.colored = colored;
        coloredAt = when;
    }

    /** Uptime in ms when the zone was coloured by the player, 0 when blank or restored. */
    public long getColoredAt() {
        return coloredAt;
    }
}
