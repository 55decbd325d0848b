/*
 * The event sink that Analytics and other screens report through; FlurryLogSend implements it.
 * Counts, positions and error codes all arrive as decimal text.
 */
package com.dalrelio.coloringbynumbersrelax.analytics;

/**
 * Analytics events of the app, one method per event. Every value is passed as text.
 */
public interface ILogSend {

    void imageClick(String categoryAndPicture);

    void subscribeOfferView(String source);

    void promoClick(String packageName);

    void share();

    void rate();

    void imageShare(String picName);

    void consumeBuy(String rewardedType, String picName);

    void offerUse(String picName, String offerName);

    void offerView(String picName, String offerName);

    void offerCancel(String picName, String offerName);

    void onInterstitalLoadSuccess();

    void onInterstitalLoadFailed(String errorCode, String failedCount);

    void onInterstitalShow(String showCount);

    /**
     * Receives the running count of pictures started.
     */
    void startNewPicture(String startedCount);

    void finishPicture(String finishedCount);

    void firstLevelFinish(String picName);

    /**
     * Sent only for the first colour picked in a newly started picture.
     */
    void firstColorInPalette(String picName, String position);

    void customInterstitialClick();

    void subscribedTrial(String source, String finishedCount);

    void subscribedPaid(String source, String finishedCount);

    /**
     * Carries only the count of finished pictures.
     */
    void subscribedCanceled(String finishedCount);
}
