package com.dalrelio.coloringbynumbersrelax.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Progress and subscription reports. Counters and one-time flags are kept in SharedPreferences,
 * and every report goes out through the ILogSend given last.
 */
public class Analytics {

    private static final String PREFS_NAME = "analytics";
    private static final String KEY_STARTED = "pictures_started";
    private static final String KEY_FINISHED = "pictures_finished";
    private static final String KEY_FIRST_LEVEL = "first_level_finished";
    private static final String KEY_CANCEL_SENT = "subscribe_canceled_sent";

    private static Analytics analytics;

    private Context context;
    private ILogSend logSend;
    /**
     * True from the start of a new picture until its first colour is picked.
     */
    private boolean firstColorPending = false;

    /**
     * The context and sender of the latest call replace the earlier ones.
     */
    public static Analytics getInstance(Context context, ILogSend logSend) {
        if (analytics == null) {
            analytics = new Analytics();
        }
        analytics.context = context.getApplicationContext();
        analytics.logSend = logSend;
        return analytics;
    }

    private Analytics() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private int increment(String key) {
        SharedPreferences prefs = prefs(context);
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        return count;
    }

    private static String finishedCount(Context context) {
        return String.valueOf(prefs(context).getInt(KEY_FINISHED, 0));
    }

    /**
     * A picture opened for the first time: reports how many have been started so far.
     */
    public void startNewPicture() {
        firstColorPending = true;
        logSend.startNewPicture(String.valueOf(increment(KEY_STARTED)));
    }

    /**
     * A picture completed: reports how many have been finished so far.
     */
    public void finishPicture() {
        logSend.finishPicture(String.valueOf(increment(KEY_FINISHED)));
    }

    /**
     * Reports the first picture ever finished, once per install.
     */
    public void checkFirstLevelFinish(String picName) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_FIRST_LEVEL, false)) {
            prefs.edit().putBoolean(KEY_FIRST_LEVEL, true).apply();
            logSend.firstLevelFinish(picName);
        }
    }

    /**
     * Reports only the first colour picked in a newly started picture, with its one-based
     * palette position.
     */
    public void firstColorInPalette(String picName, int position) {
        if (firstColorPending) {
            firstColorPending = false;
            logSend.firstColorInPalette(picName, String.valueOf(position));
        }
    }

    public void onCustomInterstitialClick() {
        logSend.customInterstitialClick();
    }

    public void subscribedTrial(String source, Context context) {
        prefs(context).edit().putBoolean(KEY_CANCEL_SENT, false).apply();
        logSend.subscribedTrial(source, finishedCount(context));
    }

    public void subscribedPaid(String source, Context context) {
        prefs(context).edit().putBoolean(KEY_CANCEL_SENT, false).apply();
        logSend.subscribedPaid(source, finishedCount(context));
    }

    /**
     * Billing finds a cancelled subscription on every launch; it is reported once, until a new
     * subscription is made.
     */
    public void subscribedCanceled(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_CANCEL_SENT, false)) {
            prefs.edit().putBoolean(KEY_CANCEL_SENT, true).apply();
            logSend.subscribedCanceled(finishedCount(context));
        }
    }
}
