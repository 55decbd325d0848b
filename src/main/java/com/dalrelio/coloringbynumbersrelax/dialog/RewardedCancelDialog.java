/*
 * Tells the user which reward a video closed early has cost. The RewardedType is stored as a
 * Serializable in the same argument bundle that the base setters use. The overridden getters
 * ignore the text keys: the message is a format resource filled with the reward's name, the OK
 * text is fixed, and the cancel text is null.
 */
package com.dalrelio.coloringbynumbersrelax.dialog;

import android.os.Bundle;

import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedType;

/**
 * Told when a rewarded video was closed before its end: no reward of the given type is paid.
 */
public class RewardedCancelDialog extends DefaultDialog {
    private static final String KEY_REWARDED_TYPE = "rewarded_type";

    /**
     * A separate factory is needed because DefaultDialog.createDialog returns the base type; this
     * one gives the subclass the empty Bundle that setRewardedType needs.
     */
    public static RewardedCancelDialog createDialog() {
        RewardedCancelDialog dialog = new RewardedCancelDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public RewardedCancelDialog setRewardedType(RewardedType rewardedType) {
        requireArguments().putSerializable(KEY_REWARDED_TYPE, rewardedType);
        return this;
    }

    /**
     * Maps the stored type to a string resource. Example: MAGIC_WAND gives rewarded_name_wand,
     * which AppJobsTest expects in the message. A type that was never set (null) and any value
     * without its own case both fall back to the hint name.
     */
    private int getRewardName() {
        RewardedType rewardedType = (RewardedType) requireArguments().getSerializable(KEY_REWARDED_TYPE);
        if (rewardedType == null) {
            return R.string.rewarded_name_hint;
        }
        switch (rewardedType) {
            case BOMB:
                return R.string.rewarded_name_bomb;
            case MAGIC_WAND:
                return R.string.rewarded_name_wand;
            case OFFER:
                return R.string.rewarded_name_offer;
            default:
                return R.string.rewarded_name_hint;
        }
    }

    @Override
    protected String getMainText() {
        // Runs from onCreateView, so the fragment is attached and getString has a context.
        return getString(R.string.rewarded_cancel_text, getString(getRewardName()));
    }

    @Override
    protected String getOkText() {
        return getString(R.string.dialog_ok);
    }

    @Override
    protected String getCancelText() {
        // Returning null hides the cancel button, leaving OK as the only way to close the dialog.
        return null;
    }
}
