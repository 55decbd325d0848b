// Stand-in for the ad SDK's full-screen InterstitialAd. No network: a load succeeds and reports
// onAdLoaded on the main thread; show() on a loaded ad reports onAdOpened, then onAdClosed, as if
// the user closed it. The ad is used up by show().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private Runnable pendingLoad;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignored while a load is still being reported or an ad is ready.
     */
    public void loadAd(AdRequest request) {
        if (loaded || isLoading()) {
            return;
        }
        pendingLoad = () -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        };
        handler.post(pendingLoad);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True while the load's report is queued on the main thread.
     */
    public boolean isLoading() {
        return pendingLoad != null && handler.hasCallbacks(pendingLoad);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        });
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
