package com.braveren.coloringlib;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides a panel in and out of sight with view animations.
 * <p>
 * The panel starts hidden. moveUp brings it in from below and moveDown takes it out downwards;
 * moveRight brings it in from the left and moveLeft takes it out to the left. After a move out the
 * panel stays drawn out of sight (fill after), but a view animation does not move where it takes
 * touches: hide or disable it for that. With a display size the panel travels the width or height
 * of the display, otherwise the distance from its own place to the edge of its parent.
 */
public class MovingView {

    private static final long DEFAULT_DURATION = 500;

    private final View view;
    private final Point displaySize;
    private final List<View> children = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private Animation.AnimationListener listener;

    public MovingView(View view) {
        this(view, null);
    }

    public MovingView(View view, Point displaySize) {
        this.view = view;
        this.displaySize = displaySize;
        hide();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A view that enable and disable switch together with the panel, e.g. a button on it.
     */
    public void addChild(View child) {
        children.add(child);
    }

    /**
     * Told of the start and end of every later move.
     */
    public void setListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.INVISIBLE);
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    private void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
        for (View child : children) {
            child.setEnabled(enabled);
        }
    }

    public void moveUp() {
        start(new TranslateAnimation(0, 0, distanceY(), 0), true);
    }

    public void moveDown() {
        start(new TranslateAnimation(0, 0, 0, distanceY()), false);
    }

    public void moveRight() {
        start(new TranslateAnimation(-distanceX(), 0, 0, 0), true);
    }

    public void moveLeft() {
        start(new TranslateAnimation(0, -distanceX(), 0, 0), false);
    }

    private void start(Animation animation, boolean comingIn) {
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setInterpolator(comingIn ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    private float distanceX() {
        if (displaySize != null) {
            return displaySize.x;
        }
        return Math.max(view.getRight(), view.getWidth());
    }

    private float distanceY() {
        if (displaySize != null) {
            return displaySize.y;
        }
        int toEdge = view.getBottom();
        if (view.getParent() instanceof ViewGroup) {
            toEdge = ((ViewGroup) view.getParent()).getHeight() - view.getTop();
        }
        return Math.max(toEdge, view.getHeight());
    }
}
