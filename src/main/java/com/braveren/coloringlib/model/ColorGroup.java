package com.braveren.coloringlib.model;

import java.util.ArrayList;

/**
 * All zones of one colour of the picture, shown under one number (1..n in the order the colour is
 * first met scanning rows).
 */
public class ColorGroup {
    private final int number;
    private final int color;
    private final ArrayList<Zone> zones = new ArrayList<>();

    public ColorGroup(int number, int color) {
        this.number = number;
        this.color = color;
    }

    public int getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<Zone> getZones() {
        return zones;
    }

    public int getColoredCount() {
        int count = 0;
        for (Zone zone : zones) {
            if (zone.isColored()) {
                count++;
            }
        }
        return count;
    }

    /** True when every zone of this number is coloured. */
    public boolean isColored() {
        return getColoredCount() == zones.size();
    }

    /** The first blank zone of this number, or null. */
    public Zone getFirstBlankZone() {
        for (Zone zone : zones) {
            if (!zone.isColored()) {
                return zone;
            }
        }
        return null;
    }
}
