/*
 * Runs the rewarded video for the offer reward with the same load, attach and show steps as the
 * other types. It differs in three ways. Confirmation does nothing visible when no ad is loaded,
 * and showRewardedDialog and showVideoNotReadyDialog are empty. As a result, only cancellation and
 * completion reach the RewardedListener, tagged OFFER.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

import android.content.Context;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.ui.ToastCustom;

public class RewardedOffer extends RewardedCore {
    RewardedOffer(Context context, RewardedListener rewardedListener) {
        super(context, rewardedListener);
        // init follows super because it reads the weak context set there.
        init();
    }

    @Override
    public void makeSomeStuffWithRewarded() {
        super.makeSomeStuffWithRewarded();
        FlurryAgent.logEvent("Offer_Rewarded_Dialog_Yes");
        // With no ad loaded, only the event log and the listener attachment happen; the user sees
        // no dialog.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }


    @Override
    protected RewardedVideoAdListener getListener() {
        return new Listener();
    }

    @Override
    protected RewardedType getRewardedType() {
        return RewardedType.OFFER;
    }

    @Override
    protected String getAdId() {
        return context.get().getResources().getString(R.string.REWARDED_AD_UNIT_ID);
    }

    @Override
    public void showRewardedDialog() {
    }

    @Override
    public void showCanceledRewardedDialog() {
        if (rewardedListener.get() != null)
            rewardedListener.get().showCanceledRewardedDialog(getRewardedType());
    }

    @Override
    public void showVideoNotReadyDialog() {
    }

    @Override
    public void onRewardedCompleted() {
        if (rewardedListener.get() != null)
            rewardedListener.get().onRewardedComplete(getRewardedType());
    }

    @Override
    public void showToast(View view, int numberOfExtra) {
        // numberOfExtra fills the offer_added_toast format, e.g. 1 gives a message containing 1.
        String msg = context.get().getResources().getString(R.string.offer_added_toast, numberOfExtra);
        ToastCustom.getInstance(context.get()).showToast(msg, view);
    }

}
