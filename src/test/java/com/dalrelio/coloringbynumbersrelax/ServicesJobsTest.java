/*
 * Covers banners, consent, interstitials, rewarded videos, the subscription offer and the
 * cross-promo dialog, each reached from the category screen or from a coloring screen opened
 * through it. freshProcess clears the singletons before every test. openPicture and backTo mimic
 * the framework's handoff between the two screens: they start ColoringActivity from the intent the
 * category screen asked for and return its result through onActivityResult. Purchases and failed
 * ad loads are set up through static calls before the step that reads them. idle runs only what is
 * already due, and tests that wait on timed dialogs or animations advance the looper clock by two
 * seconds instead.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.braveren.coloringlib.consume.ConsumeLayout;
import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.interstitial.InterstitialLoadDialogManager;
import com.dalrelio.coloringbynumbersrelax.interstitial.InterstitialManager;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialog;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialogManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that rest on the ad, consent, billing and cross-promotion services (their stand-ins in
 * stubs/), each run from the screen that offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /**
     * The interstitial, offer and parser singletons outlive a test (one process under Robolectric):
     * each test starts as a fresh process would, on a day whose subscription offer was shown.
     */
    @Before
    public void freshProcess() throws Exception {
        // Nulls each field whose type is its own class, the singleton instance, so the next
        // getInstance builds a new one; these fields are static, hence the null target.
        for (Class<?> type : new Class<?>[]{InterstitialManager.class, InterstitialLoadDialogManager.class,
                SubscribeDialogManager.class, XMLParserMainThread.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Called for its effect; the result is discarded.
        SubscribeDialogManager.getInstance().initPreference(RuntimeEnvironment.getApplication()).isShowSubDialog();
    }

    private static void idle() {
        // Runs tasks that are already due without advancing the clock, so delayed tasks stay
        // pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<CategoryActivity> startCategory() {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        idle();
        return controller;
    }

    private static ImageModel firstPicture(Activity activity) {
        // Assumes the parser lists at least one picture; the first one is opened from the "my"
        // tab.
        return XMLParserMainThread.getInstance(activity).getImageModels().get(0);
    }

    /** Taps a picture of the "my" tab (always open) and starts the coloring screen it asks for. */
    private static ActivityController<ColoringActivity> openPicture(CategoryActivity category) {
        category.onImageClick(firstPicture(category), "my");
        // Fails with a NullPointerException if the tap started no activity for result, e.g. when
        // an offer is shown instead.
        Intent intent = shadowOf(category).getNextStartedActivityForResult().intent;
        ActivityController<ColoringActivity> coloring = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        idle();
        return coloring;
    }

    private static void backTo(CategoryActivity category, ActivityController<ColoringActivity> coloring) {
        ColoringActivity left = coloring.get();
        // Delivers the coloring screen's result with request code 123 before tearing it down, in
        // the order the framework uses on return.
        category.onActivityResult(123, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        coloring.pause().stop().destroy();
        idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String weekId(Activity activity) {
        return activity.getString(R.string.SUBSCRIBE_1_WEEK_ID);
    }

    private static SubscribeDialog subscribeOffer(CategoryActivity activity) {
        // The idle first commits pending fragment transactions; null means no offer is showing.
        idle();
        return (SubscribeDialog) activity.getSupportFragmentManager().findFragmentByTag("subscribe_dialog");
    }

    /** The subscribe button acts when its tap animation ends. */
    private static void tapSubscribe(SubscribeDialog offer) {
        View button = offer.requireView().findViewById(R.id.animSubButton);
        // Only a down event is sent, at (1, 1) with zero times; the two seconds let the animation
        // end so the button acts.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bannerShowsOnBothScreensAndHidesOnceSubscribed() {
        ActivityController<CategoryActivity> controller = startCategory();
        CategoryActivity category = controller.get();
        assertEquals(View.VISIBLE, visibility(category, R.id.adView));
        ActivityController<ColoringActivity> coloring = openPicture(category);
        assertEquals(View.VISIBLE, visibility(coloring.get(), R.id.adView));
        backTo(category, coloring);

        // The purchase is found when the category screen starts again.
        BillingProcessor.recordPurchase(category, weekId(category));
        // Stopping and restarting the category screen lets it see the recorded purchase, which
        // turns ads off and hides the banner.
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(MyApplication.getInstance().getShowAds());
        assertEquals(View.INVISIBLE, visibility(category, R.id.adView));
        // The premium "blocks", already on screen, opens at once.
        CategoryJobsTest.tap(CategoryJobsTest.grid(category, 0), 1);
        // Position 1 of the first tab's grid; with ads off it opens directly, with no offer.
        assertNull(subscribeOffer(category));
        assertEquals(ColoringActivity.class.getName(),
                shadowOf(category).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A coloring screen opened now starts without its banner too.
        ColoringActivity subscribed = openPicture(category).get();
        assertEquals(View.INVISIBLE, visibility(subscribed, R.id.adView));
    }

    @Test
    public void consentAskedAtFirstLaunchOnlyAndAgreeingKeepsPersonalisedAds() {
        startCategory();
        // On first launch the consent dialog is the latest one shown.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.agreeButton).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.textViewAccepted).getVisibility());
        consent.findViewById(R.id.closeWindow).performClick();
        assertFalse(consent.isShowing());
        // After agreeing, the ad request carries no AdMob extras bundle.
        assertNull(MyApplication.getInstance().getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        startCategory();
        // A second launch shows no new dialog, so the latest is still the first one.
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextPictureShowsLoaderAndInterstitialThenOffersRemovingAds() {
        CategoryActivity category = startCategory().get();
        // The first picture loads the interstitial; the next one shows it behind the loader.
        backTo(category, openPicture(category));
        ActivityController<ColoringActivity> second = openPicture(category);
        DialogFragment loader = (DialogFragment) second.get().getSupportFragmentManager()
                .findFragmentByTag("interstitial_load_dialog");
        // The loader on the second picture has no buttons, and a mock covers the screen behind it.
        assertNotNull(loader);
        assertEquals(View.GONE, loader.requireView().findViewById(R.id.buttonLayout).getVisibility());
        assertEquals(View.VISIBLE, visibility(second.get(), R.id.iv_ad_foreground_mock));

        // The loader closes itself, even while the screen is stopped, the interstitial opens and
        // closes, the mock goes.
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        second.restart().start().resume();
        assertNull(second.get().getSupportFragmentManager().findFragmentByTag("interstitial_load_dialog"));
        assertEquals(View.GONE, visibility(second.get(), R.id.iv_ad_foreground_mock));
        backTo(category, second);
        // No subscription offer follows the second picture.
        assertNull(subscribeOffer(category));

        // The picture after that offers removing ads; yes goes back to the subscription offer.
        ActivityController<ColoringActivity> third = openPicture(category);
        DialogFragment offer = (DialogFragment) third.get().getSupportFragmentManager()
                .findFragmentByTag("interstitial_load_dialog");
        // The third picture's loader shows its buttons. Yes finishes the coloring screen, and the
        // result it returns makes the category screen show the offer.
        assertEquals(View.VISIBLE, offer.requireView().findViewById(R.id.buttonLayout).getVisibility());
        offer.requireView().findViewById(R.id.yesButton).performClick();
        idle();
        assertTrue(third.get().isFinishing());
        backTo(category, third);
        assertNotNull(subscribeOffer(category));
    }

    @Test
    public void toolAtZeroPlaysARewardedVideoAndPaysItsReward() {
        CategoryActivity category = startCategory().get();
        // Stores a zero balance for the wand before the screen opens, so it starts at 0.
        PreferenceManager.getDefaultSharedPreferences(category).edit()
                .putInt(category.getString(R.string.wand_prefs_key), 0).commit();
        ActivityController<ColoringActivity> coloring = openPicture(category);
        ConsumeLayout wand = coloring.get().findViewById(R.id.wandBtn);
        assertEquals(0, wand.getCurrentBadgeValue());

        // The ad after this video fails to load, so the shared ad is still loading when the
        // screen is left.
        RewardedVideoAd.failNextLoad();
        wand.performClick();
        idle();
        // The reward sets the badge to exactly the recharge value, and no default dialog is left
        // open.
        assertTrue(wand.getRewardedRechargeValue() > 0);
        assertEquals(wand.getRewardedRechargeValue(), wand.getCurrentBadgeValue());
        assertNull(coloring.get().getSupportFragmentManager().findFragmentByTag("default_dialog"));

        // The next picture opens and its videos pay too.
        backTo(category, coloring);
        wand = openPicture(category).get().findViewById(R.id.wandBtn);
        // Resets the balance directly to check that the next screen's click is paid as well.
        wand.setBadgeCount(0);
        wand.performClick();
        idle();
        assertEquals(wand.getRewardedRechargeValue(), wand.getCurrentBadgeValue());
    }

    @Test
    public void subscriptionOfferStaysUnpaidUntilAPurchaseThenTurnsAdsOff() {
        CategoryActivity category = startCategory().get();
        ImageModel premium = null;
        for (ImageModel model : XMLParserMainThread.getInstance(category).getImageModels()) {
            // Keeps the first premium picture found; a list with none leaves null and fails at
            // onImageClick.
            if (!model.isAvailable() && premium == null) {
                premium = model;
            }
        }
        category.onImageClick(premium, premium.getTags().get(0));
        SubscribeDialog offer = subscribeOffer(category);
        // A premium tap shows the offer instead of starting a coloring screen.
        assertNull(shadowOf(category).getNextStartedActivityForResult());
        // No store listing: the price falls back to the app's label.
        TextView text = offer.requireView().findViewById(R.id.textSub);
        assertTrue(text.getText().toString().contains("1.99$"));

        // The store answers unpaid: the flow is cancelled and ads stay.
        tapSubscribe(offer);
        // With no purchase recorded, the tap closes the offer and leaves ads on.
        assertNull(subscribeOffer(category));
        assertTrue(MyApplication.getInstance().getShowAds());

        BillingProcessor.recordPurchase(category, weekId(category));
        // After the purchase is recorded, the banner reopens the offer. The tap then turns ads
        // off, hides the banner, shows the subscribe_text toast and lets the premium picture open.
        category.findViewById(R.id.subscribeBanner).performClick();
        tapSubscribe(subscribeOffer(category));
        assertFalse(MyApplication.getInstance().getShowAds());
        assertEquals(View.INVISIBLE, visibility(category, R.id.adView));
        assertEquals(category.getString(R.string.subscribe_text), ShadowToast.getTextOfLatestToast());
        CategoryJobsTest.tap(CategoryJobsTest.grid(category, 0), 1);
        assertNull(subscribeOffer(category));
        assertNotNull(shadowOf(category).getNextStartedActivityForResult());
    }

    @Test
    public void crossPromoInterstitialShowsOnTheCategoryScreenAfterAPicture() {
        CategoryActivity category = startCategory().get();
        ActivityController<ColoringActivity> coloring = openPicture(category);
        // Leaving through goBack and then delivering the result makes the category screen show the
        // promo dialog.
        coloring.get().goBack(null);
        backTo(category, coloring);

        Fragment promo = category.getSupportFragmentManager().findFragmentByTag("promo_interstitial_dialog");
        assertNotNull(promo);
        ViewGroup ad = (ViewGroup) promo.requireView();
        // The dialog's first child opens the store page of this app's own package; the second
        // child closes the dialog.
        ad.getChildAt(0).performClick();
        Intent store = shadowOf(category).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());

        ad.getChildAt(1).performClick();
        idle();
        assertNull(category.getSupportFragmentManager().findFragmentByTag("promo_interstitial_dialog"));
    }
}
