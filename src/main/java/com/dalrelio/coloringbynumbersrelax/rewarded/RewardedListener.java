/*
 * Callbacks a screen implements for rewarded outcomes; each call carries the RewardedType, so one
 * screen can serve several rewards.
 */
package com.dalrelio.coloringbynumbersrelax.rewarded;

public interface RewardedListener {
    void showRewardedDialog(RewardedType type);

    void showCanceledRewardedDialog(RewardedType type);
    void showVideoNotReadyDialog(RewardedType type);

    void onRewardedComplete(RewardedType type);

    void onRewardedVideoLoaded(RewardedType rewardedType);
}
