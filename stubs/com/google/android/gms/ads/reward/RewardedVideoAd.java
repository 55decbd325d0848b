// Stand-in for the ad SDK's RewardedVideoAd. No network and no video: a load succeeds and reports
// onRewardedVideoAdLoaded on the main thread; show() on a loaded ad reports opened, started,
// completed, rewarded and closed, as a video watched to its end, and uses the ad up.
// A test's own call may make the next load fail (failNextLoad) or the next video close before
// its end, without reward (closeNextVideoEarly).
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {
    /**
     * The ad SDK's "no fill" error code, reported by a failed load.
     */
    private static final int ERROR_CODE_NO_FILL = 3;
    private static boolean failNextLoad;
    private static boolean closeNextVideoEarly;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private Runnable pendingLoad;

    /**
     * For tests: the next load reports onRewardedVideoAdFailedToLoad and leaves the ad not loaded.
     */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /**
     * For tests: the next video shown closes after it started, without a reward.
     */
    public static void closeNextVideoEarly() {
        closeNextVideoEarly = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while a load is still being reported or an ad is ready.
     */
    public void loadAd(String adUnitId, com.google.android.gms.ads.AdRequest request) {
        if (loaded || isLoading()) {
            return;
        }
        final boolean fail = failNextLoad;
        failNextLoad = false;
        pendingLoad = () -> {
            if (fail) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        };
        handler.post(pendingLoad);
    }

    private boolean isLoading() {
        return pendingLoad != null && handler.hasCallbacks(pendingLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean early = closeNextVideoEarly;
        closeNextVideoEarly = false;
        // The video reports to the listener it was shown with.
        final RewardedVideoAdListener shownTo = listener;
        if (shownTo == null) {
            return;
        }
        handler.post(() -> {
            shownTo.onRewardedVideoAdOpened();
            shownTo.onRewardedVideoStarted();
            if (!early) {
                shownTo.onRewardedVideoCompleted();
                shownTo.onRewarded(new RewardItem() {
                });
            }
            shownTo.onRewardedVideoAdClosed();
        });
    }
}
