/*
 * Runs a rewarded video for the magic wand reward. Construction fetches the ad instance and begins
 * loading. Confirmation attaches a new Listener, then shows the video or reports that it is not
 * ready. All results are sent to the weakly held RewardedListener as RewardedType.MAGIC_WAND, so
 * one screen can serve this and the other rewards.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.ui.ToastCustom;

public class RewardedWand extends RewardedCore {
    RewardedWand(Context context, RewardedListener rewardedListener) {
        super(context, rewardedListener);
        // init needs the context stored by super, so it must come after that call.
        init();
    }

    @Override
    public void makeSomeStuffWithRewarded() {
        // The base call binds a fresh Listener before show, so this object receives the reward and
        // close callbacks.
        super.makeSomeStuffWithRewarded();
        FlurryAgent.logEvent("Magic_Wand_Rewarded_Dialog_Yes");

        // A load that is pending or failed leads to the not-ready dialog rather than a video.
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
        return RewardedType.MAGIC_WAND;
    }

    @Override
    protected String getAdId() {
        return context.get().getResources().getString(R.string.REWARDED_AD_UNIT_ID);
    }

    @Override
    public void showRewardedDialog() {
        // Each method here forwards only while the weak listener is still reachable; otherwise the
        // event is lost.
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
        // numberOfExtra fills magic_wand_added_toast; for example 5 appears in the message as 5.
        String msg = context.get().getResources().getString(R.string.magic_wand_added_toast, numberOfExtra);
        ToastCustom.getInstance(context.get()).showToast(msg, view);
    }

}
