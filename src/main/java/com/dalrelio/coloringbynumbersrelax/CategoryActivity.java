/*
 * Category screen of the app. onCreate binds views and sets up, in order: music, the interstitial
 * view model, analytics, the rate prompt, the top promo pager, the category pager with its tabs,
 * and ad consent. Each onStart refreshes the category pages, ads and the two subscription cores.
 * Each onResume requests promo data again and re-syncs music unless an interstitial is open.
 * Clicks arrive through CategoryImageListener, and locked pictures lead to a subscription dialog
 * backed by the weekly core. Billing callbacks turn ads off and refresh the pager, and returning
 * from ColoringActivity may show an offer or an interstitial.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.RetrofitCustom.Service;
import com.example.promo.interstitial.controller.InterstitialController;
import com.example.promo.interstitial.data.model.Interstitial;
import com.example.promo.interstitial.listener.InterstitialListenerAdapter;
import com.example.promo.interstitial.ui.fragment.InterstitialDialog;
import com.example.promo.interstitial.ui.viewmodel.InterstitialViewModel;
import com.example.promo.interstitial.utils.ResultWrapper;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.analytics.Analytics;
import com.dalrelio.coloringbynumbersrelax.analytics.FlurryLogSend;
import com.dalrelio.coloringbynumbersrelax.analytics.ILogSend;
import com.dalrelio.coloringbynumbersrelax.category.CategoryImageListener;
import com.dalrelio.coloringbynumbersrelax.category.CategoryPagerAdapter;
import com.dalrelio.coloringbynumbersrelax.dialog.PPDialog;
import com.dalrelio.coloringbynumbersrelax.sound.MusicManager;
import com.dalrelio.coloringbynumbersrelax.sound.Sound;
import com.dalrelio.coloringbynumbersrelax.sound.SoundType;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeCore;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialog;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialogManager;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeFactory;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeListener;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeType;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerAdapter;
import com.dalrelio.coloringbynumbersrelax.util.ConsentAd;
import com.dalrelio.coloringbynumbersrelax.util.Constants;
import com.dalrelio.coloringbynumbersrelax.util.ToolsManagerCustom;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;
import com.popkovanton.rainbowtablayoutlibrary.RainbowTabLayout;

import hotchemi.android.rate.AppRate;

public class CategoryActivity extends AppCompatActivity implements CategoryImageListener, SubscribeListener {

    /**
     * These thresholds go to AppRate, which prompts only after both 3 days since install and 3
     * launches.
     */
    private final static int RATE_ME_DAYS = 3;
    private final static int RATE_ME_LAUNCHES = 3;

    @BindView(R.id.tabs)
    RainbowTabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.infiniteSlider)
    InfiniteViewPager infiniteSlider;
    @BindView(R.id.musicOnOff)
    ImageView musicButton;

    private CategoryPagerAdapter pagerAdapter;
    private TopPagerAdapter topPagerAdapter;
    private Service networkService;
    /**
     * Both cores are created anew by initSubscribe on every onStart and after each purchase. Only
     * subscribeWeek serves dialogs, price, purchases and activity results.
     */
    private SubscribeCore subscribeMonth;
    private SubscribeCore subscribeWeek;
    private ILogSend logSend;
    private Analytics analytics;
    private InterstitialViewModel mInterstitialViewModel;
    /**
     * True while an interstitial is on screen, so onResume leaves music paused; onAdClosed resets
     * it.
     */
    private boolean isInterstitialOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);
        // Only this call passes the music resource; every later MusicManager call in this class
        // passes just the context.
        MusicManager.getInstance(getApplicationContext(), R.raw.music);
        initViewModel();
        initAnalytics();
        initRateMe();
        initTopPager();
        initViewPager();
        initTabs();
        initConsent();
    }

    private void initAnalytics() {
        logSend = new FlurryLogSend();
        analytics = Analytics.getInstance(getApplicationContext(), logSend);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Music state is saved with the activity's instance state and read back in
        // onRestoreInstanceState.
        MusicManager.getInstance(getApplicationContext()).save(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        MusicManager.getInstance(getApplicationContext()).restore(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, before ads and billing are set up again.
        pagerAdapter.notifyDataSetChanged();
        initAds();
        initSubscribe();
    }

    private void topPagerNetworkCheck() {
        networkService = new NetworkService();
        // On success the top pager gets its promo pages; on failure the callback does nothing and
        // the pager keeps what it has.
        networkService.initRetrofit(this, "http://promo.example/coloringbynumbersrelax/", new PromoModelCallback() {
            @Override
            public void getPromoModels(PromoModel container) {
                promoInit();
            }

            @Override
            public void loadPromoFailed(String errorMessage) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicManager.getInstance(getApplicationContext()).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so promo data is requested each time the screen comes back.
        topPagerNetworkCheck();

        // While an interstitial is open, its onAdClosed handler restores music, so resume skips it
        // here.
        if (!isInterstitialOpened) {
            initSoundOnOff();
        }
    }

    private void initSoundOnOff() {
        MusicManager.getInstance(getApplicationContext()).initSoundOnOff();
        musicButton.setActivated(MusicManager.getInstance(getApplicationContext()).isSoundEnable());
    }

    @OnClick(R.id.musicOnOff)
    void musicSwitch() {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        MusicManager.getInstance(getApplicationContext()).soundSwitch();
        initSoundOnOff();
    }

    private void initViewModel() {
        mInterstitialViewModel = InterstitialController.getInterstitialViewModel(this);

        // The observer is bound to this activity's lifecycle. Only SUCCESS results start caching
        // the interstitial media; other statuses are ignored.
        mInterstitialViewModel.getLiveData().observe(this, resultWrapper -> {
            if (resultWrapper.getStatus() == ResultWrapper.Status.SUCCESS) {
                startPreLoadingService(resultWrapper.getDataG());
            }
        });
    }

    private void startPreLoadingService(Interstitial interstitial) {
        InterstitialController.startCachingService(this, interstitial);
    }

    private void initRateMe() {
        AppRate.with(this).setInstallDays(RATE_ME_DAYS).setLaunchTimes(RATE_ME_LAUNCHES).monitor();
    }

    public void initAds() {
        // Called from onStart, the consent callback and both billing callbacks. With ads on, the
        // banner is shown and loaded. With ads off, the top pager is switched to its subscribed
        // state, its indicator is redrawn, and the banner becomes INVISIBLE, so it still takes up
        // space.
        if (MyApplication.getInstance().getShowAds()) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(MyApplication.getInstance().getAdRequest());
        } else {
            if (topPagerAdapter != null) {
                topPagerAdapter.subscribed();
                infiniteSlider.updateIndicator();
            }

            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    private void initConsent() {
        // ConsentAd gets initAds as its callback, so the banner is set up again once consent
        // handling ends.
        new ConsentAd(this::initAds).init(this);
    }

    private void initTopPager() {
        topPagerAdapter = new TopPagerAdapter(getSupportFragmentManager());
        infiniteSlider.setAdapter(topPagerAdapter);
    }

    private void promoInit() {
        if (topPagerAdapter != null) {
            topPagerAdapter.promoInit();
            infiniteSlider.updateIndicator();
        }

        // Drops the service after a successful load; onResume makes a new one anyway.
        networkService = null;
    }

    private void initViewPager() {
        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void initTabs() {
        tabs.setViewPager(viewPager);
        tabs.setBackgroundTabColors(getColorsForTabs());
        tabs.setIndicatorColors(getResources().getColor(R.color.colorTabIndicator));
    }

    private int[] getColorsForTabs() {
        // Three background colors, handed to the tab layout in this order.
        return new int[]{getResources().getColor(R.color.colorTabCategory1), getResources().getColor(R.color.colorTabCategory2),
                getResources().getColor(R.color.colorTabCategory3)};
    }

    @Override
    public void onImageClick(ImageModel imageModel, String category) {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        logSend.imageClick(category + "_" + imageModel.getPicName());
        // Pictures in the "my" category open whatever isAvailable says. Elsewhere a locked picture
        // shows the subscription dialog with source "premium_picture", except while the activity
        // is finishing.
        if (imageModel.isAvailable() || category.equals("my")) {
            MusicManager.getInstance(getApplicationContext()).setContinueMusic(true);
            startColoringActivity(imageModel);
        } else {
            if (!isFinishing()) {
                showSubDialog("premium_picture");
            }
        }
    }

    @Override
    public void onSubscribeClick() {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        if (!isFinishing()) {
            showSubDialog("banner");
        }
    }

    private void showSubDialog(String source) {
        logSend.subscribeOfferView(source);
        // The source string records where the offer came from ("premium_picture", "banner",
        // "noads_offer" or "daily_offer"). It is logged, shown with the dialog, and handed back
        // with the trial choice, and both are set on subscribeWeek before subscribe starts the
        // purchase. subscribeWeek must already exist, which onStart ensures.
        SubscribeDialog.createDialog(subscribeWeek.checkSubscribeCanceled(), source, subscribeWeek.getPrice())
            .setSubscribeDialogListener((trial, source1) -> {
                subscribeWeek.setTrialSubscribe(trial);
                subscribeWeek.setSourceOfOpen(source1);
                subscribeWeek.subscribe(this);
            }).show(this);
    }

    private void startColoringActivity(ImageModel imageModel) {
        Intent intent = new Intent(this, ColoringActivity.class);
        // The chosen picture goes to ColoringActivity through MyApplication, not through intent
        // extras.
        MyApplication.getInstance().setImageModel(imageModel);
        // REQUEST_CODE_SUB_OFFER is what onActivityResult matches to handle this screen's return.
        startActivityForResult(intent, Constants.REQUEST_CODE_SUB_OFFER);
    }

    @Override
    public void onPPLinkClick() {
        PPDialog.showDialog(this);
    }

    @Override
    public void onShareClick() {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        share();
    }

    @Override
    public void onRateClick() {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        rate();
    }

    @Override
    public void onPromoClick(String packageName) {
        Sound.getInstance(getApplicationContext()).playSound(SoundType.CLICK);
        logSend.promoClick(packageName);
        showMarket(packageName);
    }

    private void share() {
        // Logged before the chooser opens, so a cancelled share still counts.
        logSend.share();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String shareSubject = getString(R.string.share_subject);
        // Body is share_body, a space, then the store prefix and package name, e.g. "<text>
        // <prefix>com.dalrelio.coloringbynumbersrelax".
        String shareBody = getString(R.string.share_body) + " "
            + getString(R.string.market_url_details_prefix)
            + getPackageName();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }

    public void rate() {
        logSend.rate();
        // The rate flow runs through ToolsManagerCustom with this activity attached; the click is
        // logged first.
        new ToolsManagerCustom(this)
            .setAppCompatActivity(this)
            .rate();
    }

    private void showMarket(String packageName) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(marketIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs only when billing did not consume the result. The request code check below
        // runs either way.
        if (!subscribeWeek.handelResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Constants.REQUEST_CODE_SUB_OFFER) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data must be non-null, and the no-ads offer shows only when
                // REQUEST_EXTRA_SUB_OFFER is true. Any other result code, such as RESULT_CANCELED
                // after a back press, tries an interstitial instead.
                if (data.getBooleanExtra(Constants.REQUEST_EXTRA_SUB_OFFER, false)) {
                    if (!isFinishing()) {
                        showSubDialog("noads_offer");
                    }
                }
            } else {
                showInterstitial();
            }
        }
    }

    private void showInterstitial() {
        // The interstitial shows only when the controller allows it, ads are on and a media link
        // is cached; otherwise nothing happens.
        if (!InterstitialController.isShow()) {
            return;
        }

        if (MyApplication.getInstance().getShowAds() && InterstitialController.getMediaLink() != null) {
            new InterstitialDialog.Builder()
                .mediaUrl(InterstitialController.getMediaLink())
                .listener(new InterstitialListenerAdapter() {
                    @Override
                    public void onAdOpened() {
                        // Music pauses while the ad is up, and the flag keeps onResume from
                        // turning it back on.
                        isInterstitialOpened = true;
                        MusicManager.getInstance(getApplicationContext()).pause();
                    }

                    @Override
                    public void onAdClosed() {
                        isInterstitialOpened = false;
                        MusicManager.getInstance(getApplicationContext()).initSoundOnOff();
                        // After closing, the time is stored for the controller's show check and
                        // the next interstitial is requested; the view model observer then caches
                        // it.
                        InterstitialController.saveCurrentTime();

                        if (mInterstitialViewModel != null) {
                            mInterstitialViewModel.loadInterstitialData(BuildConfig.APPLICATION_ID);
                        }
                    }

                    @Override
                    public void onAdClick(String url) {
                        analytics.onCustomInterstitialClick();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                })
                .build()
                .show(getSupportFragmentManager());
        }
    }

    private void initSubscribe() {
        // Releases the previous cores before creating new ones, so repeated onStart calls leave
        // only one pair. The check tests only subscribeMonth because both cores are always set
        // together.
        subscribeRelease();

        subscribeMonth = SubscribeFactory.getSubscribe(SubscribeType.MONTH, this);
        subscribeMonth.init(this);

        subscribeWeek = SubscribeFactory.getSubscribe(SubscribeType.WEEK, this);
        subscribeWeek.init(this);
    }

    private void subscribeRelease() {
        if (subscribeMonth != null) {
            subscribeMonth.release();
            subscribeWeek.release();
        }
    }

    @Override
    public void checkSubscribedOnInitialized(boolean isPurchased, SubscribeType skuNumber, String purchaseToken) {
        if (isPurchased) {
            MyApplication.getInstance().setShowAds(false);
            pagerAdapter.categoryPagerUpdateForce();
        } else if (skuNumber == SubscribeType.WEEK) {
            if (SubscribeDialogManager.getInstance().initPreference(this).isShowSubDialog()) {
                if (!isFinishing()) {
                    showSubDialog("daily_offer");
                }
            }
        }
        initAds();

        // Cancellation is read from the weekly core, whichever core reported.
        if (subscribeWeek.checkSubscribeCanceled()) {
            analytics.subscribedCanceled(this);
        }
    }

    @Override
    public void onSubscribedCallback(SubscribeType type, boolean isTrial, String source) {
        // Trial and paid purchases are logged separately, with the source that opened the dialog.
        if (isTrial) {
            analytics.subscribedTrial(source, this);
        } else {
            analytics.subscribedPaid(source, this);
        }

        // Ads are turned off before the pager refresh and initAds run, so the banner hides and the
        // top pager switches to its subscribed state at once.
        MyApplication.getInstance().setShowAds(false);

        if (pagerAdapter != null) {
            pagerAdapter.categoryPagerUpdateBonusForce();
        }

        initAds();

        showToast(getString(R.string.subscribe_text));

        // The cores are rebuilt after a purchase so they start from the new subscription state.
        initSubscribe();
    }

    private void showToast(String subscribeText) {
        Toast.makeText(this, subscribeText, Toast.LENGTH_SHORT).show();
    }
}
