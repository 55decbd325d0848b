/*
 * Replaces the inherited rate prompt with a two-step dialog chain. A first dialog asks whether the
 * user likes the app; a yes leads to a second dialog offering showMarket with the app's own
 * package name, and a no leads to a dialog offering showMail. Every button plays the click sound
 * through Sound and dismisses its own dialog. The activity given to setAppCompatActivity is used
 * both to show each dialog and to get the Sound instance, so it has to be set before rate is
 * called.
 */
package com.dalrelio.coloringbynumbersrelax.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.braveren.coloringlib.utils.ToolsManagerDefault;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.dialog.DefaultDialog;
import com.dalrelio.coloringbynumbersrelax.dialog.IDefaultDialogCallback;
import com.dalrelio.coloringbynumbersrelax.sound.Sound;
import com.dalrelio.coloringbynumbersrelax.sound.SoundType;

public class ToolsManagerCustom extends ToolsManagerDefault {

    /**
     * Host used for showing dialogs and for Sound; it stays null until setAppCompatActivity is
     * called.
     */
    private AppCompatActivity appCompatActivity;
    /**
     * Kept as fields so the anonymous callbacks can dismiss the dialog that invoked them; each
     * call to rate, or to a first-dialog button, replaces the previous reference.
     */
    private DefaultDialog mainDialog, okDialog, cancelDialog;

    public ToolsManagerCustom(Context context) {
        super(context);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public ToolsManagerCustom setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
        return this;
    }

    @Override
    public void rate() {
        // The builder chain assigns mainDialog before show runs, so by the time any button
        // callback fires the field already refers to this dialog.
        mainDialog = DefaultDialog.createDialog().setMainText(getContext().getResources().getString(R.string.rate_like))
                .setOkText(getContext().getResources().getString(R.string.rate_like_yes))
                .setCancelText(getContext().getResources().getString(R.string.rate_like_no))
                .setDialogCallback(new IDefaultDialogCallback() {
                    @Override
                    public void onOkClick() {
                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                        // The first dialog is closed before the follow-up is built and shown, so
                        // only one dialog of the chain is open at a time.
                        mainDialog.dismiss();
                        okDialog = DefaultDialog.createDialog().setMainText(getContext().getResources().getString(R.string.rate_market))
                                .setOkText(getContext().getResources().getString(R.string.rate_market_yes))
                                .setCancelText(getContext().getResources().getString(R.string.rate_market_no)).setDialogCallback(new IDefaultDialogCallback() {
                                    @Override
                                    public void onOkClick() {
                                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                                        // Passes the app's own package name, so the market offer
                                        // is for this app.
                                        showMarket(getContext().getPackageName());
                                        okDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                                        okDialog.dismiss();
                                    }
                                });
                        okDialog.show(appCompatActivity);
                    }

                    @Override
                    public void onCancelClick() {
                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                        mainDialog.dismiss();
                        // Mirrors the yes branch, but the follow-up dialog offers showMail instead
                        // of the market.
                        cancelDialog = DefaultDialog.createDialog().setMainText(getContext().getResources().getString(R.string.rate_mail))
                                .setOkText(getContext().getResources().getString(R.string.rate_mail_yes))
                                .setCancelText(getContext().getResources().getString(R.string.rate_mail_no)).setDialogCallback(new IDefaultDialogCallback() {
                                    @Override
                                    public void onOkClick() {
                                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                                        showMail();
                                        cancelDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        Sound.getInstance(appCompatActivity).playSound(SoundType.CLICK);
                                        cancelDialog.dismiss();
                                    }
                                });
                        cancelDialog.show(appCompatActivity);
                    }
                });
                mainDialog.show(appCompatActivity);
    }
}
