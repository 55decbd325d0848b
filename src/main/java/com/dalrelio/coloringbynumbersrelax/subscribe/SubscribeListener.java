/*
 * Callbacks from SubscribeCore's billing listener: one after a purchase, one reporting status
 * after billing initializes.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

public interface SubscribeListener {
    void onSubscribedCallback(SubscribeType type, boolean isTrialSubscribe, String sourceOfOpen);
    void checkSubscribedOnInitialized(boolean isSubscribed, SubscribeType type, String dayTag);
}
