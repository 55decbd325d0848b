/*
 * Draws a circular progress wheel centred in the view's padded content area. The setters store a
 * value and invalidate, and onDraw works out the square, stroke width and arc bounds from the
 * current size on each frame. The track and the arc share one colour, and the track is drawn at
 * low alpha beneath the arc.
 */
package com.braveren.coloringlib.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress wheel: a faint ring with an arc over it, starting at the top and growing clockwise
 * by progress / max of a full turn.
 */
public class ProgressView extends View {

    /**
     * Track alpha out of 255, so the ring stays faint under the opaque arc.
     */
    private static final int TRACK_ALPHA = 60;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    /**
     * Default maximum until setMaxValue is called.
     */
    private int maxValue = 100;
    private int progress = 0;
    private boolean draw = true;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Blue is only the colour used until setProgressColor is called.
        setProgressColor(Color.BLUE);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        trackPaint.setColor(color);
        // setColor also sets the paint's alpha from the colour, so the track's alpha must be
        // applied after it.
        trackPaint.setAlpha(TRACK_ALPHA);
        invalidate();
    }

    /**
     * progress * 100 / max, rounded down; 0 while there is no maximum.
     */
    public int calculateProgressInPercent() {
        if (maxValue <= 0) {
            return 0;
        }
        // The long product avoids int overflow for large progress values. Example: 1 of 3 gives
        // 33.
        return (int) ((long) progress * 100 / maxValue);
    }

    /**
     * false leaves the wheel out, so only the background (e.g. a check mark) shows.
     */
    public void setDraw(boolean draw) {
        this.draw = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!draw) {
            return;
        }
        // The smaller side of the content area, so the full circle fits.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // A tenth of the size but at least 2 px; a 60 px wheel gets a 6 px stroke.
        float stroke = Math.max(2f, size / 10f);
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);

        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by half the stroke because a stroke is centred on its path and would otherwise be
        // clipped at the edges.
        arcBounds.set(left + stroke / 2f, top + stroke / 2f,
                left + size - stroke / 2f, top + size - stroke / 2f);

        canvas.drawOval(arcBounds, trackPaint);
        if (maxValue > 0 && progress > 0) {
            // Progress is capped at max, so overshooting draws a full circle. Example: 3 of 12
            // sweeps 90°. The arc starts at -90°, the top, and grows clockwise. A zero max draws
            // only the track.
            float sweep = 360f * Math.min(progress, maxValue) / maxValue;
            canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
        }
    }
}
