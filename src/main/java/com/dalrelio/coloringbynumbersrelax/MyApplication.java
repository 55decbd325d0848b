package com.dalrelio.coloringbynumbersrelax;

import android.app.Application;
import android.os.Bundle;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.sound.Sound;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Application singleton. Holds the ads flag, the consent choice for ad requests and the picture
 * handed from the category screen to the coloring screen.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * Ads stay on until a subscription is found or bought; the flag lives for this process only.
     */
    private boolean showAds = true;
    /**
     * Set by ConsentAd: true when the user declined personalised ads.
     */
    private boolean npa = false;
    private ImageModel imageModel;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(this);
        // Loads the sound effects now, so that the first click already has its sound.
        Sound.getInstance(this);
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public void setNPA(boolean npa) {
        this.npa = npa;
    }

    /**
     * A new request for every load. After a decline it carries the "npa" extra, which asks for
     * non-personalised ads.
     */
    public AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (npa) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }
}
