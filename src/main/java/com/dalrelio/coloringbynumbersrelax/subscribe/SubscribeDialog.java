/*
 * A full-screen dialog fragment that offers the subscription. createDialog packs the canceled
 * flag, source and price into arguments, and onCreate reads them back, so the values survive
 * recreation. Touching the Lottie button plays a click and starts a scale animation. When that
 * animation ends, the listener receives the choice and the dialog dismisses itself. The close icon
 * only dismisses. While this instance is paused, show does nothing.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.sound.Sound;
import com.dalrelio.coloringbynumbersrelax.sound.SoundType;
import com.dalrelio.coloringbynumbersrelax.util.Common;

public class SubscribeDialog extends DialogFragment implements View.OnTouchListener, View.OnClickListener, Animation.AnimationListener {
    private static final String TAG = "subscribe_dialog";
    private ImageView closeButton;
    private LottieAnimationView animSubButton;
    private ImageView headPic;
    private ImageView iconsPic;
    private TextView textSub;
    /**
     * When false, the button shows the trial label, and onAnimationEnd reports true to the
     * listener.
     */
    private boolean isSubCanceled = false;
    private Animation animScale;
    private SubscribeDialogListener subscribeDialogListener;
    /**
     * Starts true, so a new instance can always be shown; onPause clears it and onResume sets it
     * again.
     */
    private boolean canShowDialogs = true;
    private String mPrice;
    private String sourceOfOpen;

    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static SubscribeDialog createDialog(boolean isSubCanceled, String sourceOfOpen, String price) {
        Bundle args = new Bundle();
        args.putBoolean("is_sub_canceled", isSubCanceled);
        args.putString("sourceOfOpen", sourceOfOpen);
        args.putString("price", price);
        SubscribeDialog dialog = new SubscribeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public SubscribeDialog setSubscribeDialogListener(SubscribeDialogListener subscribeDialogListener) {
        this.subscribeDialogListener = subscribeDialogListener;
        return this;
    }

    public void show(AppCompatActivity activity) {
        if (canShowDialogs) {
            show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSubCanceled = getArguments().getBoolean("is_sub_canceled");
            sourceOfOpen = getArguments().getString("sourceOfOpen");
            mPrice = getArguments().getString("price");
        }

        // Set in onCreate, before the dialog is built, so the full-screen theme applies to it.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is not showing as a dialog, so the window is
        // sized only when it exists; match_parent on both sides makes it fill the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setWindowAnimations(R.style.AppTheme_SlideY);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canShowDialogs = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        canShowDialogs = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.subscribe_dialog, container, false);
        closeButton = view.findViewById(R.id.closeIcon);
        headPic = view.findViewById(R.id.headPic);
        iconsPic = view.findViewById(R.id.iconsPic);
        animSubButton = view.findViewById(R.id.animSubButton);
        textSub = view.findViewById(R.id.textSub);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the animation listener, so onAnimationEnd fires after each tap
        // animation on the button.
        animScale = AnimationUtils.loadAnimation(getContext(), R.anim.tap_sub_dialog_button);
        animScale.setAnimationListener(this);
        Common common = new Common(getContext());

        common.loadPictureFromRes(headPic, R.drawable.subscribe_dialog_head);
        common.loadPictureFromRes(iconsPic, R.drawable.subscribe_dialog_icons);

        // Replaces the text layer named "text" inside the Lottie animation with the button label.
        TextDelegate delegate = new TextDelegate(animSubButton);
        delegate.setText("text", getTextForButton());
        textSub.setText(getTextForField());
        animSubButton.setTextDelegate(delegate);

        animSubButton.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is handled. Returning true claims the gesture, so the subscribe action
        // comes from the animation ending rather than from a click. All other events return false.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Sound.getInstance(getContext()).playSound(SoundType.CLICK);
            if (animScale != null)
                view.startAnimation(animScale);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        // The click sound plays for every click, before the id check.
        Sound.getInstance(getContext()).playSound(SoundType.CLICK);

        if (view.getId() == R.id.closeIcon) {
            dismiss();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (subscribeDialogListener != null) {
            // Passes the inverse of isSubCanceled; for example, a dialog created with
            // isSubCanceled true reports false.
            subscribeDialogListener.onSubscribeButtonClick(!isSubCanceled, sourceOfOpen);
        }
        // Dismisses after notifying the listener, whether or not a listener is set.
        dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * A canceled subscription gets the plain label; otherwise the trial label is used.
     */
    private String getTextForButton() {
        if (isSubCanceled)
            return getResources().getString(R.string.subscribe_dialog_button_text);
        else
            return getResources().getString(R.string.subscribe_dialog_button_text_TRIAL);
    }

    /**
     * Both cases use the trial text, with the price inserted through String.format.
     */
    private String getTextForField() {
        return String.format(getResources().getString(R.string.subscribe_dialog_text_TRIAL), mPrice);
    }
}
