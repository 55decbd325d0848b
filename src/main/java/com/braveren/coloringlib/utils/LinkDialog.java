/*
 * Opens a web page inside a dialog fragment. showDialog packs the link into a Bundle under LINK
 * and shows the fragment with its class-name tag. The fragment lifecycle then does the rest in
 * order: onCreate sets the theme, onCreateView inflates the layout, onViewCreated loads the link
 * into the WebView, and onStart stretches the window once the Dialog and its Window exist.
 */
package com.braveren.coloringlib.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.braveren.coloringlib.R;

/**
 * Full-screen dialog that loads a page into the WebView of R.layout.link_dialog. The link is kept
 * in the arguments, so a dialog that the system re-creates loads it again.
 */
public class LinkDialog extends DialogFragment {

    private static final String TAG = LinkDialog.class.getSimpleName();
    /**
     * Bundle key that showDialog writes the link under and onViewCreated reads it back from.
     */
    private static final String LINK = "link";

    public static void showDialog(AppCompatActivity activity, String linkTo) {
        Bundle args = new Bundle();
        args.putString(LINK, linkTo);

        LinkDialog dialog = new LinkDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * The fragment manager needs this empty public constructor to re-create the dialog, so all
     * state has to go through setArguments.
     */
    public LinkDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.link_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // Sizing is done here, after the dialog window exists. MATCH_PARENT on both axes
                // fills the screen, and the transparent background replaces the theme's window
                // background, so only the inflated layout shows.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.webView);
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // instances should come from showDialog.
        webView.loadUrl(requireArguments().getString(LINK));
    }
}
