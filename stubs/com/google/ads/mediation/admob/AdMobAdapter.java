// Stand-in for the ad SDK's own network adapter class; the app only uses it as the key of the
// network extras bundle ("npa") in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
