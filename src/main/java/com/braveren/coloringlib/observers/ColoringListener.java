package com.braveren.coloringlib.observers;

import android.graphics.PointF;

/**
 * What the colouring game reports to its screen.
 */
public interface ColoringListener {

    /** The last blank zone of the picture was coloured. */
    void onAllColorsDisabled();

    /** The last blank zone of one number was coloured. */
    void onOneColorDisabled();

    /** The picture could not be opened; the argument says why. */
    void onColoringLoadFailed(String reason);

    /** The picture is opened for the first time (no saved progress). */
    void onColoringFirstStart();

    /** The picture is loaded and shown. */
    void onColoringStart();

    /**
     * A tool was used at a point of the picture view; hit is true when the use coloured at least
     * one zone.
     */
    void hitPoint(ItemStuff tool, PointF point, boolean hit);

    /** One zone was coloured, by a tool or by a plain tap (tool null). */
    void onZoneColored(ItemStuff tool);

    /** The number of zones of the picture. */
    void getCountOfZoneGroups(int zoneCount);

    /** The number of coloured zones of the picture. */
    void getCountOfColoredZoneGroups(int colZoneCount);

    /** A colour of the picture, reported when it starts. */
    void getMainColorOfPicture(int color);

    /** The picture is zoomed or panned (true) or shows whole again (false). */
    void buttonZoomVisibility(boolean visible);

    /** A tool was selected or deselected in the game. */
    void setSelectedState(ItemStuff tool, boolean selected);
}
