/*
 * Limits the subscription dialog to once per 24 hours by storing the last time it was shown in the
 * default SharedPreferences. initPreference must run before isShowSubDialog, which reads and
 * writes that time.
 */
package com.dalrelio.coloringbynumbersrelax.subscribe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class SubscribeDialogManager {
    /**
     * 86,400,000 ms is 24 hours.
     */
    private static final long TIMER_OF_SHOW = 86400000;
    private static final String TAG = "sdm_show_time";
    private static SubscribeDialogManager instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int counter = 1;

    private SubscribeDialogManager() {

    }

    public static SubscribeDialogManager getInstance() {
        if (instance == null) {
            instance = new SubscribeDialogManager();
        }
        return instance;
    }

    /**
     * Only the first context is used; later calls return this instance unchanged.
     */
    public SubscribeDialogManager initPreference(Context context) {
        if (prefs != null) {
            return this;
        } else {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefsEditor = prefs.edit();
            prefsEditor.apply();
        }

        return this;
    }

    /**
     * A true answer also records the current time, so a second call right after it returns false.
     */
    public boolean isShowSubDialog() {
        Log.i("show_sub_dialog", "isTimeOver() - " + isTimeOver());

        if (isTimeOver()) {
            setTimeOfShow();
            return true;
        }
        return false;
    }

    private void setTimeOfShow() {
        prefsEditor.putLong(TAG, System.currentTimeMillis());
        prefsEditor.apply();
    }

    private long getTimeOfShow() {
        return prefs.getLong(TAG, 0);
    }

    private boolean isTimeOver() {
        // With nothing stored, the time defaults to 0, so the first check is true; a dialog shown
        // at time t allows the next one only after t + 86,400,000.
        return getTimeOfShow() + TIMER_OF_SHOW < System.currentTimeMillis();
    }
}
