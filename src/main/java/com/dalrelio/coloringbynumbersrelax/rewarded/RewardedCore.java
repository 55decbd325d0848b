/*
 * Holds the lifecycle shared by every rewarded type. Subclasses call init to fetch the ad instance
 * and request a load, and they supply the ad unit id, the listener, the type and the reactions to
 * each outcome. Context and screen listener are weak references, so this object does not keep a
 * closed screen alive. The inner Listener records whether a reward arrived between the start and
 * the close of the video. That flag decides whether onRewardedCompleted or
 * showCanceledRewardedDialog runs. After onDestroy the ad field is null, so methods that use it
 * must not be called again.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrelio.coloringbynumbersrelax.MyApplication;

import java.lang.ref.WeakReference;

public abstract class RewardedCore {


    protected WeakReference<Context> context;
    WeakReference<RewardedListener> rewardedListener;

    RewardedVideoAd mRewardedVideoAd;
    /**
     * Written only by the Listener: cleared when a video starts, set by onRewarded, read when the
     * video closes.
     */
    private boolean isRewarded = false;

    RewardedCore(Context context, RewardedListener rewardedListener) {
        this.context = new WeakReference<>(context);
        this.rewardedListener = new WeakReference<>(rewardedListener);
    }

    protected boolean isRewarded() {
        return isRewarded;
    }

    // Tracks whether the reward was granted and, once the video closes,
    // reports completion or cancellation and preloads the next ad.
    protected class Listener implements RewardedVideoAdListener {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (rewardedListener.get() != null)
                rewardedListener.get().onRewardedVideoLoaded(getRewardedType());
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            // Resetting on each start keeps a reward from an earlier showing from marking this one
            // as completed.
            isRewarded = false;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The next ad is requested before the outcome is reported; loadRewardedVideoAd does
            // nothing while an ad is still loaded.
            loadRewardedVideoAd();

            // A close with no onRewarded since the start is reported as a cancellation rather than
            // a completion.
            if (isRewarded) {
                onRewardedCompleted();
            } else {
                showCanceledRewardedDialog();
            }
        }

        @Override
        public void onRewarded(RewardItem reward) {
            loadRewardedVideoAd();
            isRewarded = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

    }

    void init() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context.get());
        loadRewardedVideoAd();
    }

    void loadRewardedVideoAd() {
        // Skipping here avoids asking for another load while a loaded ad is still waiting to be
        // shown.
        if(mRewardedVideoAd.isLoaded()) {
            return;
        }

        mRewardedVideoAd.loadAd(getAdId(),
                MyApplication.getInstance().getAdRequest());
    }

    /**
     * Subclasses call this before show, because the listener is attached only here and not in
     * init.
     */
    public void makeSomeStuffWithRewarded() {
        setListener(getListener());
    }

    private void setListener(RewardedVideoAdListener listener) {
        mRewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    public boolean isVideoLoaded() {
        // This starts a load when none is ready, but the result reflects the current state, so the
        // first call while loading returns false.
        loadRewardedVideoAd();
        return mRewardedVideoAd.isLoaded();
    }

    public void onDestroy() {
        context.clear();
        rewardedListener.clear();
        // The ad is shared by the application: it must not report to this destroyed screen.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
        mRewardedVideoAd = null;
    }

    protected abstract String getAdId();
    protected abstract RewardedVideoAdListener getListener();
    protected abstract  RewardedType getRewardedType();

    public abstract void showRewardedDialog();
    public abstract void showCanceledRewardedDialog();
    public abstract void showVideoNotReadyDialog();
    public abstract void onRewardedCompleted();
    public abstract void showToast(View view, int numberOfExtra);
}
