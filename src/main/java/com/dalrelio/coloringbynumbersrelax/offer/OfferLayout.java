/*
 * A custom view that shows a timed reward offer: a badge, an "AD" label and a countdown wheel that
 * slide in and out. The host calls choosePaletteItem, coloredZoneOfPicture or
 * startShowTimerAfterRewarded, and each one restarts the show timer, but only while a rewarded ad
 * is marked ready and no offer is counting down. When the show timer finishes, showOffer slides
 * the view in and starts the life timer, which drains the wheel. A tap reports the badge value to
 * the listener and hides the offer. If the life timer runs out instead, it hides the offer and
 * re-arms the show timer.
 */
package com.dalrelio.coloringbynumbersrelax.offer;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braveren.coloringlib.MovingView;
import com.braveren.coloringlib.ui.badge.BadgeView;
import com.braveren.coloringlib.ui.progress.ProgressView;
import com.dalrelio.coloringbynumbersrelax.R;

public class OfferLayout extends RelativeLayout implements View.OnTouchListener {
    private RelativeLayout rootLayout;

    private BadgeView badgeViewAds;
    private BadgeView badgeViewOffer;
    private ProgressView progressWheelOffer;
    private ImageView iconOffer;
    private MovingView movingView;
    private CountDownTimer offerLifeTimer;
    private CountDownTimer offerShowTimer;
    /**
     * Shown on the badge as "+2" and handed to onOfferClick when the offer is tapped.
     */
    private int badgeValue = 2;
    private int offerMainColor = Color.BLUE;
    private Animation animScale;
    private OfferListener offerListener;
    /**
     * Durations in milliseconds: the offer stays visible for 8 s, appears 20 s after an arming
     * call, or 5 s after a palette choice.
     */
    private long offerLifeDuration = 8000;
    private long offerShowDuration = 20000;
    private long offerShowDurationAfterPalette = 5000;
    private boolean rewardedAdReady = false;
    private static final String LOG = "offer_logic_log";
    /**
     * Set on each life-timer tick and cleared in hideOffer, so it is true while an offer is
     * counting down; it blocks re-arming the show timer and tells offerCancel whether to hide.
     */
    private boolean offerLifeTimerWork = false;

    public OfferLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public OfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.offer_layout, null);
        addView(v);
        rootLayout = v.findViewById(R.id.rootLayout);
        iconOffer = v.findViewById(R.id.iconOffer);
        progressWheelOffer = v.findViewById(R.id.progressWheelOffer);
        badgeViewOffer = v.findViewById(R.id.badgeViewOffer);
        badgeViewAds = v.findViewById(R.id.badgeViewAds);

        // hideOffer removes this listener and showOffer sets it again, so after the first hide,
        // taps only register while an offer is shown.
        rootLayout.setOnTouchListener(this);

        // The views must be looked up before these calls, because the badge, colour and wheel
        // setup write into them.
        initAnimation(context);
        setBadgeAdsValue("AD");
        setBadgeValue("+" + badgeValue);
        setOfferMainColor(offerMainColor);
        initOfferShowTimer(offerShowDuration);
        initOfferLifeTimer();
        initMovingView();
        Log.i(LOG, "offer init");
    }

    public void setOfferListener(OfferListener offerListener) {
        this.offerListener = offerListener;
    }

    private void initAnimation(Context context) {
        animScale = AnimationUtils.loadAnimation(context, R.anim.tap_palette);
    }

    public void setBadgeValue(String value) {
        badgeViewOffer.setBadgeValue(value);
    }

    public void setBadgeAdsValue(String value) {
        badgeViewAds.setBadgeValue(value);
    }

    public void setOfferMainColor(int color) {
        badgeViewOffer.setBadgeBackground(color);
        progressWheelOffer.setProgressColor(color);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN acts; returning true there consumes the gesture, and every other action
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                if (offerListener != null) {
                    offerListener.onOfferClick(badgeValue);
                }
                v.startAnimation(animScale);
                // The life timer is cancelled first so its onFinish cannot hide the offer again
                // and re-arm the show timer; after a tap, the host must arm the show timer itself.
                offerLifeTimer.cancel();
                hideOffer();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }

    private void initMovingView() {
        movingView = new MovingView(this);
        movingView.setDuration(500);
    }


    private void initOfferShowTimer(long duration) {
        // The one-second ticks do nothing; only onFinish matters, and it brings the offer in.
        offerShowTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.i(LOG, "startOfferShowTimer onFinish");
                showOffer();
            }
        };
    }

    private void initOfferLifeTimer() {
        // The wheel counts in 10 ms steps: 8000 / 10 = 800 is full, and a tick with 3450 ms left
        // sets the progress to 345.
        progressWheelOffer.setMaxValue((int) (offerLifeDuration / 10));
        progressWheelOffer.setProgress((int) (offerLifeDuration / 10));
        offerLifeTimer = new CountDownTimer(offerLifeDuration, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                offerLifeTimerWork = true;
                progressWheelOffer.setProgress((int) (millisUntilFinished / 10));
            }

            @Override
            public void onFinish() {
                hideOffer();
                startOfferShowTimer(offerShowDuration);
            }
        };
    }

    private void showOffer() {
        if (offerListener != null) {
            offerListener.onOfferShow("Offer_hint");
        }
        // The life timer is rebuilt on each show, which also resets the wheel to full.
        initOfferLifeTimer();
        rootLayout.setOnTouchListener(this);
        movingView.show();
        movingView.moveRight();
        startOfferLifeTimer();
    }


    private void hideOffer() {
        if (offerListener != null) {
            offerListener.onOfferHide("Offer_hint");
        }
        offerLifeTimerWork = false;
        rootLayout.setOnTouchListener(null);
        movingView.moveLeft();
    }

    private void startOfferLifeTimer() {
        if (offerLifeTimer != null) {
            Log.i(LOG, "startOfferLifeTimer");
            // Cancelling before starting makes each call restart the full 8 s countdown.
            offerLifeTimer.cancel();
            offerLifeTimer.start();
        }
    }

    private void startOfferShowTimer(long duration) {
        if (offerShowTimer != null && !offerLifeTimerWork && rewardedAdReady) {
            Log.i(LOG, "startOfferShowTimer - " + duration);
            // A CountDownTimer keeps the duration it was built with, so a new one is made for the
            // requested delay. Each call therefore restarts the wait: a palette choice arms 5 s,
            // and a coloured zone right after replaces it with 20 s.
            offerShowTimer.cancel();
            initOfferShowTimer(duration);
            offerShowTimer.start();
        }
    }

    public void setRewardedAdReady(boolean rewardedAdReady) {
        // Only stores the flag; the next arming call reads it, and nothing is started or stopped
        // here.
        this.rewardedAdReady = rewardedAdReady;
        Log.i(LOG, "setRewardedAdReady - " + rewardedAdReady);
    }

    public void choosePaletteItem() {
        Log.i(LOG, "choosePaletteItem");
        startOfferShowTimer(offerShowDurationAfterPalette);
    }

    public void coloredZoneOfPicture() {
        Log.i(LOG, "coloredZoneOfPicture");
        startOfferShowTimer(offerShowDuration);
    }

    public void startShowTimerAfterRewarded() {
        Log.i(LOG, "startShowTimerAfterRewarded");
        startOfferShowTimer(offerShowDuration);
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    /**
     * Always drops a pending show; it hides the offer only if one is counting down.
     */
    public void offerCancel() {
        Log.i(LOG, "offerShowTimer close");
        offerShowTimer.cancel();
        if (offerLifeTimerWork) {
            Log.i(LOG, "offerLifeTimer close");
            offerLifeTimer.cancel();
            hideOffer();
        }
    }
}
