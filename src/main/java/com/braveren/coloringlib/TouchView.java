/*
 * One matrix maps picture pixels to view pixels, and drawing, hints, zoom, pan and taps all read
 * or change it. While atHome is true, onDraw rebuilds the home matrix on every frame, so size
 * changes and setZoom take effect; any zoom, pan or hint clears atHome and reports
 * onPictureZoomed. Each touch event goes to the scale detector first and then to the drag and tap
 * handling; a tap is mapped back through the inverse matrix before it reaches the listener. Fading
 * numbers and the blinking hint ring keep the view redrawing until they end.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.braveren.coloringlib.model.Coloring;
import com.braveren.coloringlib.model.Zone;

/**
 * Shows the picture being coloured with the numbers of its blank zones. A tap is reported in
 * picture pixels; pinch zooms and a drag pans the picture. At rest the whole picture is shown
 * centred, scaled to fit the view times the zoom given by setZoom.
 */
public class TouchView extends View {

    /**
     * Pinch zoom stops at 8 times the home scale and hint zoom at half of that; the hint ring is
     * shown for 400 ms, then hidden for 400 ms.
     */
    private static final float MAX_ZOOM = 8f;
    private static final long HINT_BLINK_MS = 400;

    /** What the view reports to the game. */
    public interface PictureListener {
        /** A tap at picture pixel (x, y); viewPoint is the tap in view coordinates. */
        void onPictureTap(float x, float y, PointF viewPoint);

        /** The picture was zoomed or panned away from the whole-picture view. */
        void onPictureZoomed();
    }

    private Coloring coloring;
    private PictureListener pictureListener;
    private final Matrix matrix = new Matrix();
    /**
     * Scratch matrix that tap refills from matrix on each tap.
     */
    private final Matrix inverse = new Matrix();
    private float homeZoom = 1f;
    /**
     * While true, the home matrix is recomputed in onDraw instead of keeping pans or zooms.
     */
    private boolean atHome = true;
    private long fadeDuration;
    private Zone hintZone;

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * Down point for the slop test, last point for drag deltas; multiTouch marks a gesture that
     * ever had a second finger, which rules out a tap.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean multiTouch;

    private final Paint bitmapPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setColor(Color.RED);
    }

    public void setColoring(Coloring coloring) {
        this.coloring = coloring;
        hintZone = null;
        showWholePicture();
    }

    public void setPictureListener(PictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    /** How long (ms) the number of a zone just coloured takes to fade out. */
    public void setFadeDuration(long fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    /** The zoom of the whole-picture view, relative to fitting the view; shows it. */
    public void setZoom(float zoom) {
        homeZoom = zoom;
        showWholePicture();
    }

    /** Shows the whole picture centred again. */
    public void showWholePicture() {
        atHome = true;
        setHomeMatrix();
        invalidate();
    }

    private void setHomeMatrix() {
        matrix.reset();
        // Before layout the size is zero and the identity matrix stays. Example: view 1000x800,
        // picture 500x500, homeZoom 1 gives scale min(2, 1.6) = 1.6 and offset ((1000 - 800) / 2,
        // 0) = (100, 0).
        if (coloring != null && getWidth() > 0 && getHeight() > 0) {
            float scale = homeScale();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - coloring.getWidth() * scale) / 2f,
                    (getHeight() - coloring.getHeight() * scale) / 2f);
        }
    }

    /** The scale of picture pixels to view pixels now. */
    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Every scale applied is uniform, so the x scale is enough; a zero falls back to 1 so
        // callers that divide by it never divide by zero.
        return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
    }

    private float homeScale() {
        return Math.min(getWidth() / (float) coloring.getWidth(),
                getHeight() / (float) coloring.getHeight()) * homeZoom;
    }

    /** Zooms on a zone and marks it with a blinking ring until it is coloured (null: no mark). */
    public void showHint(Zone zone) {
        hintZone = zone;
        if (zone != null && coloring != null && getWidth() > 0) {
            // A box three times the zone's larger side is fitted to the shorter view side, then
            // clamped between the home scale and half MAX_ZOOM. Example: a 40x20 zone in a
            // 1080-wide view gives target 1080 / 120 = 9; with home scale 2 the cap is 8, so the
            // scale is 8.
            float side = Math.max(zone.getBounds().width(), zone.getBounds().height()) * 3f;
            float target = Math.min(getWidth(), getHeight()) / Math.max(side, 1f);
            float scale = Math.max(homeScale(), Math.min(target, homeScale() * MAX_ZOOM / 2f));
            matrix.setScale(scale, scale);
            // Puts the centre of the label pixel at the view centre; keepInView may shift it
            // afterwards.
            matrix.postTranslate(getWidth() / 2f - (zone.getLabelX() + 0.5f) * scale,
                    getHeight() / 2f - (zone.getLabelY() + 0.5f) * scale);
            keepInView();
            moved();
        }
        invalidate();
    }

    /** The view point of a picture pixel. */
    public PointF toViewPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        showWholePicture();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (coloring == null) {
            return;
        }
        float current = getCurrentScale();
        float home = homeScale();
        // Example: current 2, home 1, factor 5 gives target min(10, 8) = 8, applied as a postScale
        // of 4 about the focus, which keeps the focus point fixed on screen.
        float target = Math.max(home, Math.min(current * factor, home * MAX_ZOOM));
        matrix.postScale(target / current, target / current, focusX, focusY);
        keepInView();
        moved();
    }

    /** Keeps the picture's centre inside the view. */
    private void keepInView() {
        // Only the picture's centre is held inside the view, so up to half the picture can lie
        // outside it.
        RectF rect = new RectF(0, 0, coloring.getWidth(), coloring.getHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.centerX() < 0) dx = -rect.centerX();
        if (rect.centerX() > getWidth()) dx = getWidth() - rect.centerX();
        if (rect.centerY() < 0) dy = -rect.centerY();
        if (rect.centerY() > getHeight()) dy = getHeight() - rect.centerY();
        matrix.postTranslate(dx, dy);
    }

    private void moved() {
        atHome = false;
        invalidate();
        if (pictureListener != null) {
            pictureListener.onPictureZoomed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || coloring == null) {
            return false;
        }
        // The detector sees the event first, so isInProgress is current when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = true;
                // The drag goes on from the finger that stays down.
                int stay = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Movement within touchSlop still counts as a tap.
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                // No pan during a pinch, but the last point is still updated so the pan goes on
                // without a jump afterwards.
                if (moved && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInView();
                    moved();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && !multiTouch) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        float[] point = {x, y};
        // The inverse is recomputed on each tap because the matrix changes with every zoom and
        // pan.
        matrix.invert(inverse);
        inverse.mapPoints(point);
        if (pictureListener != null) {
            pictureListener.onPictureTap(point[0], point[1], new PointF(x, y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coloring == null || coloring.getBitmap() == null) {
            return;
        }
        // Rebuilding here applies sizes that were unknown when showWholePicture ran.
        if (atHome) {
            setHomeMatrix();
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(coloring.getBitmap(), 0, 0, bitmapPaint);

        float scale = getCurrentScale();
        long now = SystemClock.uptimeMillis();
        boolean animating = false;
        for (Zone zone : coloring.getZones()) {
            int alpha = 255;
            if (zone.isColored()) {
                long elapsed = now - zone.getColoredAt();
                // A coloured zone with coloredAt 0 shows no number at once; otherwise alpha falls
                // linearly, e.g. 75 ms into a 300 ms fade gives 255 * 0.75 = 191.
                if (zone.getColoredAt() == 0 || elapsed >= fadeDuration) {
                    continue;
                }
                alpha = (int) (255 * (1f - elapsed / (float) fadeDuration));
                animating = true;
            }
            // Label size is capped at 40 picture pixels, and labels under 6 view pixels are
            // skipped: labelSize 10 gives 13, which at scale 0.4 is 5.2 and is not drawn.
            float size = Math.min(zone.getLabelSize() * 1.3f, 40f);
            if (size * scale < 6f) {
                continue;
            }
            textPaint.setAlpha(alpha);
            textPaint.setTextSize(size);
            // The baseline is moved down by 0.35 of the text size so the digits sit about centred
            // on the label point.
            canvas.drawText(String.valueOf(zone.getGroup().getNumber()),
                    zone.getLabelX() + 0.5f, zone.getLabelY() + 0.5f + size * 0.35f, textPaint);
        }

        if (hintZone != null && !hintZone.isColored()) {
            if ((now / HINT_BLINK_MS) % 2 == 0) {
                // The canvas is scaled, so dividing by scale gives a 3 view-pixel stroke and an 8
                // view-pixel minimum radius.
                hintPaint.setStrokeWidth(3f / scale);
                float radius = Math.max(hintZone.getLabelSize() * 1.5f, 8f / scale);
                canvas.drawCircle(hintZone.getLabelX() + 0.5f, hintZone.getLabelY() + 0.5f,
                        radius, hintPaint);
            }
            // Set in the hidden phase too, so the blinking goes on while the hint zone is blank.
            animating = true;
        }
        canvas.restore();
        if (animating) {
            // Redraws are requested only while a number is fading or a hint ring blinks.
            postInvalidateOnAnimation();
        }
    }
}
