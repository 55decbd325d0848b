/*
 * Runs a rewarded video for the hint reward. The object is built and starts loading at once.
 * Confirmation attaches a new Listener and either shows the video or reports that it is not ready.
 * Every result is forwarded to the weak RewardedListener with RewardedType.HINT, or dropped when
 * that listener is gone.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.ui.ToastCustom;

public class RewardedHint extends RewardedCore {
    RewardedHint(Context context, RewardedListener rewardedListener) {
        super(context, rewardedListener);
        // Called after super so the weak context and listener exist before init reads the context
        // to get the ad instance.
        init();
    }

    @Override
    public void makeSomeStuffWithRewarded() {
        // Attaching the Listener here, before show, routes this showing's close and reward
        // callbacks to this object.
        super.makeSomeStuffWithRewarded();
        FlurryAgent.logEvent("Hint_Rewarded_Dialog_Yes");

        // When the ad is still loading or failed to load, the user gets the not-ready dialog
        // instead of a video.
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
        return RewardedType.HINT;
    }

    @Override
    protected String getAdId() {
        return context.get().getResources().getString(R.string.REWARDED_AD_UNIT_ID);
    }

    @Override
    public void showRewardedDialog() {
        // Each forwarding method does nothing if the listener was collected or cleared by
        // onDestroy.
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
        // numberOfExtra is the format argument of hint_added_toast; for example 2 appears in the
        // message as 2.
        String msg = context.get().getResources().getString(R.string.hint_added_toast, numberOfExtra);
        ToastCustom.getInstance(context.get()).showToast(msg, view);
    }

}
