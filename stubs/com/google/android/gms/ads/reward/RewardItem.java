// Stand-in for the ad SDK's RewardItem: what a watched rewarded video pays (the app reads nothing
// from it; its own layout values set the reward).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
