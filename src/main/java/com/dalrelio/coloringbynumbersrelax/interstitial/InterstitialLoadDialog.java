/*
 * Full-screen dialog fragment that, once its view exists, asks the shared
 * InterstitialLoadDialogManager whether to show the yes/no offer. With the offer it shows the
 * remove-ads text and both buttons and waits for a click; without it, it closes itself after DELAY
 * ms. However it closes, onDismiss passes isShowSubscribed to the listener, and that value is true
 * only after the yes button. The listener is a plain field, so only an instance that had
 * setDialogListener called reports its close.
 */
package com.dalrelio.coloringbynumbersrelax.interstitial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalrelio.coloringbynumbersrelax.R;

public class InterstitialLoadDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Fragment manager tag used by show(AppCompatActivity).
     */
    private static final String TAG = "interstitial_load_dialog";
    /**
     * Milliseconds before the self-close when no offer is shown.
     */
    private static final int DELAY = 1500;

    private View rootView;
    private TextView loaderTextView;
    private LinearLayout buttonsLayout;
    private ImageView yesButton;
    private ImageView noButton;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment; here it only carries the delayed self-close.
     */
    private final MyHandler myHandler = new MyHandler();

    /**
     * Starts false and changes only on a button click, so a self-close or any other dismiss
     * without a click reports false.
     */
    private boolean isShowSubscribed = false;

    /**
     * The argument bundle stays empty; nothing reads it back here.
     */
    public static InterstitialLoadDialog createDialog() {
        Bundle bundle = new Bundle();
        InterstitialLoadDialog loadDialog = new InterstitialLoadDialog();
        loadDialog.setArguments(bundle);
        return loadDialog;
    }

    private IInterstitialLoadDialogListener dialogListener;

    /**
     * Returns this so creation, listener and show can be chained in one expression.
     */
    public InterstitialLoadDialog setDialogListener(IInterstitialLoadDialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public void show(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built from it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // The window exists only once the dialog is created, so the full-screen size and
                // slide animation are applied here rather than in onCreate.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setWindowAnimations(R.style.AppTheme_SlideX);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.interstitial_load_dialog, container, false);
        loaderTextView = rootView.findViewById(R.id.loaderText);
        buttonsLayout = rootView.findViewById(R.id.buttonLayout);
        yesButton = rootView.findViewById(R.id.yesButton);
        noButton = rootView.findViewById(R.id.noButton);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // isShowSubscribed changes state on every call (counter or stored time), so each new view
        // of this dialog uses up one decision; initPreference has to run first because that check
        // reads the preferences.
        InterstitialLoadDialogManager loadDialogManager = InterstitialLoadDialogManager.getInstance().initPreference(getContext());
        showSubUI(loadDialogManager.isShowSubscribed());
    }

    private void showSubUI(boolean show) {
        if (show) {
            loaderTextView.setText(getResources().getString(R.string.remove_ads_text));
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            // Without the offer the dialog closes itself after DELAY ms, and the listener then
            // receives false. The close may come after the screen has stopped.
            myHandler.postDelayed(this::dismissAllowingStateLoss, DELAY);
        }
    }

    @Override
    public void onDestroyView() {
        // Views are cleared so the fragment instance stops holding the destroyed view tree, and a
        // pending close is dropped with them.
        myHandler.removeCallbacksAndMessages(null);
        rootView = null;
        loaderTextView = null;
        buttonsLayout = null;
        yesButton = null;
        noButton = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismiss, whether it comes from a click, the self-close or the user backing
        // out.
        if (dialogListener != null) {
            dialogListener.dialogClose(isShowSubscribed);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yesButton:
                // Set before dismiss so onDismiss already sees the choice.
                isShowSubscribed = true;
                dismiss();
                break;
            case R.id.noButton:
                isShowSubscribed = false;
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Empty static subclass, so the handler holds no reference to the fragment.
     */
    private static class MyHandler extends Handler {
    }
}
