/*
 * Process-wide holder of one Google Mobile Ads interstitial. The first getInstance call builds the
 * ad, sets its unit id from resources, starts a load and attaches a listener. That listener logs
 * loads, failures and shows through an ILogSend and forwards open and close to an optional
 * InterstitialListener. After each close it reloads the ad and records the time through
 * InterstitialController. showInterstitial shows a loaded ad, or starts a new load if none is
 * loaded or loading.
 */
package com.dalrelio.coloringbynumbersrelax.interstitial;

import android.content.Context;
import android.util.Log;

import com.example.promo.interstitial.controller.InterstitialController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrelio.coloringbynumbersrelax.MyApplication;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.analytics.FlurryLogSend;
import com.dalrelio.coloringbynumbersrelax.analytics.ILogSend;

import java.lang.ref.WeakReference;

public class InterstitialManager {
    private static final String LOG = "interst_log";
    private static InterstitialManager singleton;
    /**
     * The context is read only while the ad is built; later getInstance arguments are ignored once
     * the singleton exists.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Failure and open counts accumulate for the life of the process and are sent with each log
     * event.
     */
    private int failedCounter;
    private int flurryCounter;
    private InterstitialListener interstitialListener;

    private InterstitialAd interstitialAd;
    private ILogSend logSend;

    private InterstitialManager(Context context) {
        contextWeakReference = new WeakReference<>(context);
        createInterstitial();
    }

    /**
     * Only the first caller's context is used.
     */
    public static InterstitialManager getInstance(Context context) {
        if (singleton == null) {
            singleton = new InterstitialManager(context);
        }
        return singleton;
    }

    public InterstitialManager setListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
        return this;
    }

    private void createInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(contextWeakReference.get());
            interstitialAd.setAdUnitId(contextWeakReference.get().getString(R.string.INTERSTITIAL_AD_UNIT_ID));
            requestInterstitial();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    logSend.onInterstitalLoadSuccess();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    failedCounter++;
                    logSend.onInterstitalLoadFailed(String.valueOf(errorCode), String.valueOf(failedCounter));
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (interstitialListener != null) {
                        interstitialListener.onClosed();
                    }
                    // A shown interstitial cannot be shown again, so a new one is requested right
                    // after closing.
                    requestInterstitial();
                    InterstitialController.saveCurrentTime();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (interstitialListener != null) {
                        interstitialListener.onOpen();
                    }
                    flurryCounter++;
                    logSend.onInterstitalShow(String.valueOf(flurryCounter));
                }
            });
        }
        // Created once and reused for every later log event.
        if(logSend == null){
            logSend = new FlurryLogSend();
        }
    }

    private void requestInterstitial() {
        Log.i(LOG, "requestInterstitial");
        if (interstitialAd != null) {
            interstitialAd.loadAd(MyApplication.getInstance().getAdRequest());
        }
    }

    /**
     * Returns the shared ad object itself.
     */
    public InterstitialAd getInterstitial() {
        return interstitialAd;
    }

    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (!interstitialAd.isLoading()) {
                requestInterstitial();
            }
        }
    }

    /**
     * Callers clear their listener here so later open and close events are not forwarded to them.
     */
    public void releaseListener() {
        if (interstitialListener != null) {
            interstitialListener = null;
        }
    }

    public interface InterstitialListener {
        void onClosed();

        void onOpen();
    }
}
