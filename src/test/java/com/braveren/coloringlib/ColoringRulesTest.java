package com.braveren.coloringlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.braveren.coloringlib.model.Coloring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Rules the colouring jobs rest on: zones and groups of a picture. */
@RunWith(RobolectricTestRunner.class)
public class ColoringRulesTest {

    private static final int K = Color.BLACK;
    private static final int R = Color.RED;
    private static final int B = Color.BLUE;

    @Test
    public void zonesAreFourConnectedRegionsGroupedByColourInScanOrder() {
        int[] pixels = {
                B, B, K, R, R,
                K, K, K, R, K,
                R, K, B, K, B,
                K, R, K, K, K,
        };
        Bitmap picture = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        picture.setPixels(pixels, 0, 5, 0, 0, 5, 4);

        Coloring coloring = Coloring.fromBitmap(picture, null);

        // Blue is met first, so it is number 1; red (R at 3,0) is number 2.
        assertEquals(2, coloring.getGroups().size());
        assertEquals(B, coloring.getGroups().get(0).getColor());
        assertEquals(1, coloring.getGroups().get(0).getNumber());
        // Zones touching only at a corner are apart: blue 3 zones, red 3 zones (the L at the top
        // right is one).
        assertEquals(3, coloring.getGroups().get(0).getZones().size());
        assertEquals(3, coloring.getGroups().get(1).getZones().size());
        assertEquals(3, coloring.getGroups().get(1).getZones().get(0).getPixels().length);
        assertEquals(Color.WHITE, coloring.getBitmap().getPixel(0, 0));
        assertEquals(K, coloring.getBitmap().getPixel(2, 0));
        // A tap on an outline takes the nearest zone; a tap far outside none.
        assertSame(coloring.getZones().get(0), coloring.zoneAt(0.5f, 1.2f));
        assertNull(coloring.zoneAt(20f, 20f));
    }
}
