// Stand-in for the cross-promotion library's InterstitialDialog: a plain full-screen placeholder
// (no media is played). It reports onAdOpened when shown, onAdClick with the interstitial's link
// when its promo area is tapped, and onAdClosed when closed.
package com.example.promo.interstitial.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.example.promo.interstitial.controller.InterstitialController;
import com.example.promo.interstitial.listener.InterstitialListenerAdapter;

public class InterstitialDialog extends DialogFragment {
    private static final String TAG = "promo_interstitial_dialog";

    private String mediaUrl;
    private InterstitialListenerAdapter listener;
    private boolean opened;

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));

        TextView promo = new TextView(inflater.getContext());
        promo.setText("Promo\n" + (mediaUrl == null ? "" : mediaUrl));
        promo.setTextColor(Color.WHITE);
        promo.setTextSize(24);
        promo.setGravity(Gravity.CENTER);
        promo.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(InterstitialController.getLink());
            }
        });
        root.addView(promo, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(inflater.getContext());
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!opened) {
            opened = true;
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public static class Builder {
        private String mediaUrl;
        private InterstitialListenerAdapter listener;

        public Builder mediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder listener(InterstitialListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialDialog build() {
            InterstitialDialog dialog = new InterstitialDialog();
            dialog.mediaUrl = mediaUrl;
            dialog.listener = listener;
            return dialog;
        }
    }
}
