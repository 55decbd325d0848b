package com.braveren.coloringlib.consume;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braveren.coloringlib.R;
import com.braveren.coloringlib.consume.listener.ConsumeListener;
import com.braveren.coloringlib.ui.badge.BadgeView;

/**
 * A tool button (hint, bomb or magic wand): its icon with a badge showing how many uses are left.
 * <p>
 * The timer never takes the count past the limit: while the count is below the limit it grows
 * by one each timer period (timerStartDuration seconds). A reward (incCount) is added in full.
 * A click on an active button reports onConsumeViewClick(type, count, the selected state the
 * button is to take); an empty button reports a count of 0, so the caller can offer a recharge
 * (rewardedRechargeValue uses).
 * Starting value, limit, timer and recharge value come from the layout attributes and may be
 * changed later (a subscriber's values); checkForCallback applies them.
 */
public class ConsumeLayout extends RelativeLayout {

    private static final float INACTIVE_ALPHA = 0.4f;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            timerRunning = false;
            checkForCallback(true);
        }
    };

    private ConsumeType consumeType = ConsumeType.HINT;
    private int badgeStartingValue = 1;
    private int badgeLimitValue = 5;
    private int timerStartDuration = 300;
    private int rewardedRechargeValue = 1;

    private int count;
    private boolean timerRunning = false;
    private boolean activeState = true;

    private ImageView iconView;
    private BadgeView badgeView;
    private ConsumeListener consumeListener;

    public ConsumeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ConsumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.consume_layout, this, true);
        iconView = findViewById(R.id.consumeIconView);
        badgeView = findViewById(R.id.consumeBadge);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConsumeLayout);
            try {
                consumeType = ConsumeType.values()[
                        a.getInt(R.styleable.ConsumeLayout_consumeType, consumeType.ordinal())];
                Drawable icon = a.getDrawable(R.styleable.ConsumeLayout_consumeIcon);
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                }
                badgeStartingValue = a.getInt(R.styleable.ConsumeLayout_badgeStartingValue,
                        badgeStartingValue);
                badgeLimitValue = a.getInt(R.styleable.ConsumeLayout_badgeLimitValue,
                        badgeLimitValue);
                timerStartDuration = a.getInt(R.styleable.ConsumeLayout_timerStartDuration,
                        timerStartDuration);
                rewardedRechargeValue = a.getInt(R.styleable.ConsumeLayout_rewardedRechargeValue,
                        rewardedRechargeValue);
            } finally {
                a.recycle();
            }
        }

        if (getBackground() == null) {
            setBackgroundResource(R.drawable.consume_background);
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeState && consumeListener != null) {
                    consumeListener.onConsumeViewClick(consumeType, count, !isSelected());
                }
            }
        });

        count = badgeStartingValue;
        showCount();
    }

    public void setConsumeListener(ConsumeListener consumeListener) {
        this.consumeListener = consumeListener;
    }

    public void setConsumeMainColor(int color) {
        badgeView.setBadgeBackground(color);
    }

    /**
     * Sets the count as it was kept (not below 0).
     */
    public void setBadgeCount(int badgeCount) {
        count = Math.max(0, badgeCount);
        showCount();
    }

    public int getCurrentBadgeValue() {
        return count;
    }

    public void setBadgeStartingValue(int badgeStartingValue) {
        this.badgeStartingValue = badgeStartingValue;
    }

    public int getBadgeStartingValue() {
        return badgeStartingValue;
    }

    public void setBadgeLimitValue(int badgeLimitValue) {
        this.badgeLimitValue = badgeLimitValue;
    }

    /**
     * Seconds the count takes to grow by one; a running period starts again with the new length.
     */
    public void setTimerStartDuration(int seconds) {
        this.timerStartDuration = seconds;
        if (timerRunning) {
            timerReset();
        }
    }

    public int getRewardedRechargeValue() {
        return rewardedRechargeValue;
    }

    /**
     * Runs the recharge timer while the count is below the limit; a count above it is kept.
     * timerFinished is true when a timer period has just passed, which adds one to the count.
     */
    public void checkForCallback(boolean timerFinished) {
        if (timerFinished && count < badgeLimitValue) {
            count++;
        }
        showCount();

        if (count < badgeLimitValue) {
            if (!timerRunning) {
                startTimer();
            }
        } else {
            stopTimer();
        }
    }

    /**
     * Starts the current recharge period again from its full length.
     */
    public void timerReset() {
        stopTimer();
        if (count < badgeLimitValue) {
            startTimer();
        }
    }

    public void decCount() {
        if (count > 0) {
            count--;
        }
        checkForCallback(false);
    }

    public void incCount(int value) {
        count += value;
        checkForCallback(false);
    }

    /**
     * Back to the starting value, with a fresh recharge period.
     */
    public void resetConsume() {
        stopTimer();
        count = Math.max(0, badgeStartingValue);
        checkForCallback(false);
    }

    /**
     * true while the button is active and its count pays for a use.
     */
    public boolean isEnableCounter() {
        return activeState && count > 0;
    }

    /**
     * An inactive button is dimmed and ignores clicks.
     */
    public void setActiveState(boolean active) {
        activeState = active;
        setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    public void setSelectedState(boolean selected) {
        setSelected(selected);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    private void showCount() {
        badgeView.setBadgeValue(String.valueOf(count));
    }

    private void startTimer() {
        timerRunning = true;
        timerHandler.postDelayed(timerRunnable, Math.max(1, timerStartDuration) * 1000L);
    }

    private void stopTimer() {
        timerRunning = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
