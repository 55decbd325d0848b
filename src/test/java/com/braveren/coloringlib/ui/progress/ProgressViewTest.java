package com.braveren.coloringlib.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The wheel's percent and what it draws. */
@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {

    private static ShadowCanvas draw(ProgressView wheel) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void percentIsProgressOverMaxAndZeroWithoutMax() {
        ProgressView wheel = new ProgressView(RuntimeEnvironment.getApplication());
        wheel.setMaxValue(0);
        wheel.setProgress(5);
        assertEquals(0, wheel.calculateProgressInPercent());
        wheel.setMaxValue(3);
        wheel.setProgress(2);
        assertEquals(66, wheel.calculateProgressInPercent());
    }

    @Test
    public void drawsTheArcFromTheTopClockwiseUnlessTurnedOff() {
        ProgressView wheel = new ProgressView(RuntimeEnvironment.getApplication());
        wheel.setProgressColor(Color.RED);
        wheel.setMaxValue(800);
        wheel.setProgress(200);
        ShadowCanvas canvas = draw(wheel);
        assertEquals(1, canvas.getArcPaintHistoryCount());
        ShadowCanvas.ArcPaintHistoryEvent arc = canvas.getDrawnArc(0);
        assertEquals(-90f, arc.startAngle, 0.01f);
        assertEquals(90f, arc.sweepAngle, 0.01f);
        assertEquals(Color.RED, arc.paint.getColor());

        wheel.setDraw(false);
        canvas = draw(wheel);
        assertEquals(0, canvas.getArcPaintHistoryCount());
        assertEquals(0, canvas.getOvalPaintHistoryCount());
    }
}
