// Stand-in for the cross-promotion library's InterstitialController. Nothing is downloaded: the
// "caching service" keeps the interstitial's media link and link in the app's private preferences,
// and the time of the last interstitial (saveCurrentTime) decides whether another may show:
// isShow() is true when none was kept or at least MIN_INTERVAL_MS have passed since.
package com.example.promo.interstitial.controller;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.promo.interstitial.data.model.Interstitial;
import com.example.promo.interstitial.ui.viewmodel.InterstitialViewModel;

public final class InterstitialController {
    private static final long MIN_INTERVAL_MS = 60 * 1000;
    private static final String PREFS_FILE = "promo_interstitial";
    private static final String KEY_MEDIA_LINK = "media_link";
    private static final String KEY_LINK = "link";
    private static final String KEY_SHOWN_AT = "shown_at";

    /**
     * The application context from the latest call that passed one.
     */
    private static Context appContext;

    private InterstitialController() {
    }

    private static SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static InterstitialViewModel getInterstitialViewModel(FragmentActivity activity) {
        appContext = activity.getApplicationContext();
        return new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(InterstitialViewModel.class);
    }

    public static void startCachingService(Context context, Interstitial interstitial) {
        appContext = context.getApplicationContext();
        prefs().edit()
                .putString(KEY_MEDIA_LINK, interstitial.getMediaLink())
                .putString(KEY_LINK, interstitial.getLink())
                .apply();
    }

    public static String getMediaLink() {
        return prefs() == null ? null : prefs().getString(KEY_MEDIA_LINK, null);
    }

    /**
     * The link of the kept interstitial, opened by InterstitialDialog on a tap.
     */
    public static String getLink() {
        return prefs() == null ? null : prefs().getString(KEY_LINK, null);
    }

    public static void saveCurrentTime() {
        if (prefs() != null) {
            prefs().edit().putLong(KEY_SHOWN_AT, System.currentTimeMillis()).apply();
        }
    }

    public static boolean isShow() {
        long shownAt = prefs() == null ? 0 : prefs().getLong(KEY_SHOWN_AT, 0);
        return shownAt == 0 || System.currentTimeMillis() - shownAt >= MIN_INTERVAL_MS;
    }
}
