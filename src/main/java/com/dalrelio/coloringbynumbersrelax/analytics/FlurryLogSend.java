/*
 * Implements each ILogSend event as one FlurryAgent.logEvent call with a fixed event name. Events
 * that carry values pass them as a parameter map built by params, and events without values use
 * the name alone. Event names and parameter keys are plain strings, so renaming one changes what
 * reports show.
 */
package com.dalrelio.coloringbynumbersrelax.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends every event through FlurryAgent, with its values as event parameters.
 */
public class FlurryLogSend implements ILogSend {

    /**
     * Builds the parameter map from key, value pairs.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Reads the arguments as key, value pairs; an odd trailing key is dropped, and a repeated
        // key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public void imageClick(String categoryAndPicture) {
        // The value holds both the category and the picture in one string, as passed in.
        FlurryAgent.logEvent("Image_Click", params("picture", categoryAndPicture));
    }

    @Override
    public void subscribeOfferView(String source) {
        FlurryAgent.logEvent("Subscribe_Offer_View", params("source", source));
    }

    @Override
    public void promoClick(String packageName) {
        FlurryAgent.logEvent("Promo_Click", params("package", packageName));
    }

    @Override
    public void share() {
        FlurryAgent.logEvent("Share_App");
    }

    @Override
    public void rate() {
        FlurryAgent.logEvent("Rate_App");
    }

    @Override
    public void imageShare(String picName) {
        FlurryAgent.logEvent("Image_Share", params("picture", picName));
    }

    @Override
    public void consumeBuy(String rewardedType, String picName) {
        // Two parameters: the reward type and the picture it was spent on.
        FlurryAgent.logEvent("Consume_Buy", params("type", rewardedType, "picture", picName));
    }

    @Override
    public void offerUse(String picName, String offerName) {
        FlurryAgent.logEvent("Offer_Use", params("picture", picName, "offer", offerName));
    }

    @Override
    public void offerView(String picName, String offerName) {
        FlurryAgent.logEvent("Offer_View", params("picture", picName, "offer", offerName));
    }

    @Override
    public void offerCancel(String picName, String offerName) {
        FlurryAgent.logEvent("Offer_Cancel", params("picture", picName, "offer", offerName));
    }

    @Override
    public void onInterstitalLoadSuccess() {
        FlurryAgent.logEvent("Interstitial_Load_Success");
    }

    @Override
    public void onInterstitalLoadFailed(String errorCode, String failedCount) {
        // The error code and failure count arrive already converted to text.
        FlurryAgent.logEvent("Interstitial_Load_Failed", params("error", errorCode, "count", failedCount));
    }

    @Override
    public void onInterstitalShow(String showCount) {
        FlurryAgent.logEvent("Interstitial_Show", params("count", showCount));
    }

    @Override
    public void startNewPicture(String startedCount) {
        // The count is the running total kept by Analytics in preferences.
        FlurryAgent.logEvent("Picture_Start", params("count", startedCount));
    }

    @Override
    public void finishPicture(String finishedCount) {
        FlurryAgent.logEvent("Picture_Finish", params("count", finishedCount));
    }

    @Override
    public void firstLevelFinish(String picName) {
        FlurryAgent.logEvent("First_Level_Finish", params("picture", picName));
    }

    @Override
    public void firstColorInPalette(String picName, String position) {
        // The position is the one given to Analytics.firstColorInPalette, which is one-based.
        FlurryAgent.logEvent("First_Color_In_Palette", params("picture", picName, "position", position));
    }

    @Override
    public void customInterstitialClick() {
        FlurryAgent.logEvent("Custom_Interstitial_Click");
    }

    @Override
    public void subscribedTrial(String source, String finishedCount) {
        // The finished value is the number of completed pictures at the time of subscribing.
        FlurryAgent.logEvent("Subscribed_Trial", params("source", source, "finished", finishedCount));
    }

    @Override
    public void subscribedPaid(String source, String finishedCount) {
        FlurryAgent.logEvent("Subscribed_Paid", params("source", source, "finished", finishedCount));
    }

    @Override
    public void subscribedCanceled(String finishedCount) {
        // Analytics sends this at most once until a new subscription is made.
        FlurryAgent.logEvent("Subscribed_Canceled", params("finished", finishedCount));
    }
}
