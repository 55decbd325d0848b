/*
 * Drives the app's real screens under Robolectric. Each test starts the category screen, and for
 * the rewarded tests the coloring screen too, then triggers an action and runs the main looper. It
 * then finds the DefaultDialog by its "default_dialog" tag and clicks its buttons through their
 * views, or reads the started intents or the web page. The rewarded tests first tell
 * RewardedVideoAd how the next video or load should end, before asking RewardedFactory for the
 * tool's rewarded object.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrelio.coloringbynumbersrelax.dialog.DefaultDialog;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedCore;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedFactory;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedType;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own dialogs, privacy page and ad settings, each reached from the screen that offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /** Each test starts as a fresh process would, on a day whose subscription offer was shown. */
    @Before
    public void freshProcess() throws Exception {
        // Reuses ServicesJobsTest's reset, so the fresh-process setup lives in one place for both
        // classes.
        new ServicesJobsTest().freshProcess();
    }

    private static void idle() {
        // Runs every posted task, including the fragment transaction that DefaultDialog.show
        // commits, so that findFragmentByTag sees the dialog afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CategoryActivity startCategory() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        return activity;
    }

    private static ColoringActivity startColoring() {
        CategoryActivity category = startCategory();
        // The coloring screen is given the first parsed picture through the application before it
        // is built.
        MyApplication.getInstance().setImageModel(
                XMLParserMainThread.getInstance(category).getImageModels().get(0));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The DefaultDialog (or subclass) on screen, with the text it shows. */
    private static DefaultDialog shownDialog(AppCompatActivity activity, int expectedText) {
        // Idles first so that a pending show is committed before the lookup. The cast also covers
        // subclasses such as RewardedCancelDialog.
        idle();
        DefaultDialog dialog = (DefaultDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("default_dialog");
        TextView text = dialog.requireView().findViewById(R.id.mainText);
        assertEquals(activity.getString(expectedText), text.getText().toString());
        return dialog;
    }

    private static void click(DefaultDialog dialog, int buttonId) {
        dialog.requireView().findViewById(buttonId).performClick();
        idle();
    }

    private static Intent lastStarted(AppCompatActivity activity) {
        Intent last = null;
        // Drains the queue of started intents and keeps only the newest, because a flow may start
        // more than one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void rateLikedLeadsToTheStorePage() {
        CategoryActivity activity = startCategory();
        // Liking the app and then accepting the store prompt should open the market page for this
        // package and leave no dialog behind.
        activity.findViewById(R.id.topPagerRate).performClick();
        click(shownDialog(activity, R.string.rate_like), R.id.okButton);
        click(shownDialog(activity, R.string.rate_market), R.id.okButton);

        Intent store = lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("default_dialog"));
    }

    @Test
    public void rateDislikedLeadsToAMail() {
        CategoryActivity activity = startCategory();
        activity.onRateClick();
        // Cancel on the first question leads to the mail prompt instead of the store prompt.
        click(shownDialog(activity, R.string.rate_like), R.id.cancelButton);
        click(shownDialog(activity, R.string.rate_mail), R.id.okButton);

        Intent chooser = lastStarted(activity);
        // The started intent is a chooser; the mail intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void videoClosedEarlyShowsTheCancelDialogNamingTheTool() {
        ColoringActivity activity = startColoring();
        // Makes the next video close before its end; with MAGIC_WAND the cancel dialog must show
        // the wand's name through RewardedCancelDialog.getRewardName.
        RewardedVideoAd.closeNextVideoEarly();
        RewardedFactory.getRewarded(activity.getApplicationContext(), activity, RewardedType.MAGIC_WAND)
                .makeSomeStuffWithRewarded();
        idle();

        DefaultDialog dialog = (DefaultDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("default_dialog");
        String text = ((TextView) dialog.requireView().findViewById(R.id.mainText)).getText().toString();
        assertEquals(activity.getString(R.string.rewarded_cancel_text,
                activity.getString(R.string.rewarded_name_wand)), text);
        // Clicking OK must remove the dialog, which the final null lookup checks.
        click(dialog, R.id.okButton);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("default_dialog"));
    }

    @Test
    public void noVideoLoadedShowsTheNotReadyDialog() {
        // Set before startColoring, so the video load made when the screen starts is the one that
        // fails.
        RewardedVideoAd.failNextLoad();
        ColoringActivity activity = startColoring();
        RewardedFactory.getRewarded(activity.getApplicationContext(), activity, RewardedType.BOMB)
                .makeSomeStuffWithRewarded();

        DefaultDialog dialog = shownDialog(activity, R.string.rewarded_not_ready_text);
        click(dialog, R.id.okButton);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("default_dialog"));
    }

    @Test
    public void rewardedCallsAfterTheScreenIsGoneShowNothing() {
        ColoringActivity activity = startColoring();
        // Covers every RewardedType: after onDestroy, none of the dialog or reward calls may add a
        // dialog.
        for (RewardedType type : RewardedType.values()) {
            RewardedCore rewarded = RewardedFactory.getRewarded(activity.getApplicationContext(), activity, type);
            rewarded.onDestroy();
            rewarded.showRewardedDialog();
            rewarded.showCanceledRewardedDialog();
            rewarded.showVideoNotReadyDialog();
            rewarded.onRewardedCompleted();
        }
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("default_dialog"));
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        // The controller is kept so that recreate can rebuild the same activity afterwards.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        controller.get().findViewById(R.id.privacyPolicyLink).performClick();
        idle();
        assertEquals(controller.get().getString(R.string.privacy_policy_url), shownPage(controller.get()));

        // The page is shown again when the screen is re-created, as on rotation.
        controller.recreate();
        idle();
        assertEquals(controller.get().getString(R.string.privacy_policy_url), shownPage(controller.get()));
    }

    private static String shownPage(CategoryActivity activity) {
        // LinkDialog comes from the library, so its web view id is taken from the library's R
        // class.
        WebView page = activity.getSupportFragmentManager().findFragmentByTag("LinkDialog")
                .requireView().findViewById(com.braveren.coloringlib.R.id.webView);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void adsAreOnForANewUserAndDecliningConsentMakesRequestsNonPersonalised() {
        CategoryActivity activity = startCategory();
        MyApplication app = MyApplication.getInstance();
        assertTrue(app.getShowAds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // A new user gets a request with no AdMob extras, meaning personalised ads.
        assertNull(app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        // The latest dialog is taken to be the consent question; declining it must put "npa" = "1"
        // into the request's AdMob extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.noAgreeButton).performClick();
        assertEquals("1", app.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
