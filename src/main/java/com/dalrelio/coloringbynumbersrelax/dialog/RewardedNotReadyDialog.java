/*
 * Shows a fixed not-ready message with a single OK button. The overridden getters ignore the
 * argument bundle, so the base text setters have no effect here, and returning null for the cancel
 * text hides that button.
 */
package com.dalrelio.coloringbynumbersrelax.dialog;

import android.os.Bundle;

import com.dalrelio.coloringbynumbersrelax.R;

/**
 * Told when a tool asks for a rewarded video but none is loaded.
 */
public class RewardedNotReadyDialog extends DefaultDialog {

    public static RewardedNotReadyDialog createDialog() {
        RewardedNotReadyDialog dialog = new RewardedNotReadyDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    protected String getMainText() {
        return getString(R.string.rewarded_not_ready_text);
    }

    @Override
    protected String getOkText() {
        return getString(R.string.dialog_ok);
    }

    @Override
    protected String getCancelText() {
        return null;
    }
}
