/*
 * Runs a rewarded video for the bomb reward. The constructor gets the ad instance and starts a
 * load. When the user confirms, a fresh Listener is attached and the video is shown, or the
 * listener is told it is not ready. Each outcome goes to the weakly held RewardedListener, tagged
 * RewardedType.BOMB, so the screen can tell it apart from other rewards.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.ui.ToastCustom;

public class RewardedBomb extends RewardedCore {
    RewardedBomb(Context context, RewardedListener rewardedListener) {
        super(context, rewardedListener);
        // init must follow super so the weak context it reads is already set when the ad instance
        // is fetched and the first load is requested.
        init();
    }

    @Override
    public void makeSomeStuffWithRewarded() {
        // The base call attaches a new Listener before show, so this showing's callbacks reach
        // this object and report as BOMB.
        super.makeSomeStuffWithRewarded();
        FlurryAgent.logEvent("Bomb_Rewarded_Dialog_Yes");

        // isLoaded is checked again here because the load started in the constructor may still be
        // pending or may have failed.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            showVideoNotReadyDialog();
        }
    }

    @Override
    protected RewardedVideoAdListener getListener() {
        return new Listener();
    }

    @Override
    protected RewardedType getRewardedType() {
        return RewardedType.BOMB;
    }

    @Override
    protected String getAdId() {
        return context.get().getResources().getString(R.string.REWARDED_AD_UNIT_ID);
    }

    @Override
    public void showRewardedDialog() {
        // The weak reference is checked in every forwarding method; after onDestroy or collection
        // the call is silently dropped.
        if (rewardedListener.get() != null)
            rewardedListener.get().showRewardedDialog(getRewardedType());
    }

    @Override
    public void showCanceledRewardedDialog() {
        if (rewardedListener.get() != null)
            rewardedListener.get().showCanceledRewardedDialog(getRewardedType());
    }

    @Override
    public void showVideoNotReadyDialog() {
        if (rewardedListener.get() != null)
            rewardedListener.get().showVideoNotReadyDialog(getRewardedType());
    }

    @Override
    public void onRewardedCompleted() {
        if (rewardedListener.get() != null)
            rewardedListener.get().onRewardedComplete(getRewardedType());
    }

    @Override
    public void showToast(View view, int numberOfExtra) {
        // numberOfExtra fills the format argument of bomb_added_toast, so a value of 3 puts 3 into
        // the shown message.
        String msg = context.get().getResources().getString(R.string.bomb_added_toast, numberOfExtra);
        ToastCustom.getInstance(context.get()).showToast(msg, view);
    }
}
