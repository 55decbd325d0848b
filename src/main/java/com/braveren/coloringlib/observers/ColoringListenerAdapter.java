/*
 * Gives every ColoringListener callback an empty body, so a subclass overrides only the reports it
 * handles and the rest are silently dropped.
 */
package com.braveren.coloringlib.observers;

import android.graphics.PointF;

/**
 * A ColoringListener that does nothing; override only what is needed.
 */
public class ColoringListenerAdapter implements ColoringListener {

    @Override
    public void onAllColorsDisabled() {}

    @Override
    public void onOneColorDisabled() {}

    @Override
    public void onColoringLoadFailed(String reason) {}

    @Override
    public void onColoringFirstStart() {}

    @Override
    public void onColoringStart() {}

    /**
     * The tool, point and hit flag are all ignored here; a subclass that needs tool results must
     * override this.
     */
    @Override
    public void hitPoint(ItemStuff tool, PointF point, boolean hit) {}

    @Override
    public void onZoneColored(ItemStuff tool) {}

    /**
     * Both count callbacks ignore their value by default.
     */
    @Override
    public void getCountOfZoneGroups(int zoneCount) {}

    @Override
    public void getCountOfColoredZoneGroups(int colZoneCount) {}

    @Override
    public void getMainColorOfPicture(int color) {}

    @Override
    public void buttonZoomVisibility(boolean visible) {}

    @Override
    public void setSelectedState(ItemStuff tool, boolean selected) {}
}
