/*
 * Decides, once per call, whether the load dialog shows its yes/no offer. The counter starts at 1
 * against a limit of 2, so the first call only raises it to 2 and returns false. Each later call
 * returns true when more than a day has passed since the stored show time, and then saves the
 * current time. The counter is held in memory in the process-wide singleton and starts over with
 * the process, while the show time persists in default shared preferences.
 */
package com.dalrelio.coloringbynumbersrelax.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class InterstitialLoadDialogManager {
    private static final String TAG = "spc_show_time";
    private int counter = 1;
    private final static int PIC_CLICK_COUNT = 2;
    /**
     * 24 * 1000 * 3600 = 86,400,000 ms, which fits in an int before widening to long.
     */
    private static final long TIMER_OF_SHOW = 24 * 1000 * 3600; //one day
    private static InterstitialLoadDialogManager interstitialLoadDialogManager;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private InterstitialLoadDialogManager() {
    }

    public static InterstitialLoadDialogManager getInstance() {
        if (interstitialLoadDialogManager == null) {
            interstitialLoadDialogManager = new InterstitialLoadDialogManager();
        }
        return interstitialLoadDialogManager;
    }

    InterstitialLoadDialogManager initPreference(Context context) {
        // Only the first context is used to load preferences; later calls keep it.
        if (prefs != null) return this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        return this;
    }

    boolean isShowSubscribed() {
        Log.i("show_dialog", "isTimeOver() - " + isTimeOver());
        Log.i("show_dialog", "getCounter() - " + getCounter() + ", counter - " + counter);

        // The log lines above only read state, so they do not change the outcome.
        if (!getCounter()) {
            if (isTimeOver()) {
                setTimeOfShow();
                return true;
            }
        } else {
            setCounter();
        }

        return false;
    }

    private void setCounter() {
        if (getCounter()) counter++;
    }

    private boolean getCounter() {
        return counter < PIC_CLICK_COUNT;
    }

    private void setTimeOfShow() {
        long time = System.currentTimeMillis();
        prefsEditor.putLong(TAG, time);
        prefsEditor.apply();
    }

    private long getTimeOfShow() {
        return prefs.getLong(TAG, 0);
    }

    private boolean isTimeOver() {
        // With no stored time the default 0 is used, so the first check after the counter phase
        // returns true.
        return getTimeOfShow() + TIMER_OF_SHOW < System.currentTimeMillis();
    }
}
