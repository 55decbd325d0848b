// Stand-in for the cross-promotion library's InterstitialListenerAdapter: what InterstitialDialog
// reports, empty by default.
package com.example.promo.interstitial.listener;

public class InterstitialListenerAdapter {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClick(String url) {
    }
}
