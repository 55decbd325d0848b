/*
 * Receives the close of the load dialog, with true only after its yes button.
 */
package com.dalrelio.coloringbynumbersrelax.interstitial;

public interface IInterstitialLoadDialogListener {
    void dialogClose(boolean isShowSubscribed);
}
