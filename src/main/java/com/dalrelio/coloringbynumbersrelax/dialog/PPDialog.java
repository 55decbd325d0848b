package com.dalrelio.coloringbynumbersrelax.dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.braveren.coloringlib.utils.LinkDialog;
import com.dalrelio.coloringbynumbersrelax.R;

/**
 * The privacy policy page, shown in the library's web view dialog.
 */
public class PPDialog {

    private PPDialog() {
    }

    public static void showDialog(AppCompatActivity activity) {
        LinkDialog.showDialog(activity, activity.getString(R.string.privacy_policy_url));
    }
}
