/*
 * Receives the button choice and the source when the dialog's button animation ends.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

public interface SubscribeDialogListener {
    void onSubscribeButtonClick(boolean isSubscribe, String sourceOfOpen);
}
