/*
 * Runs the colour-by-number screen on top of the ColoringLib base activity. It takes the image
 * model from saved state or from the application, binds the views and starts an async game load;
 * once that task reports back through startGameFromAsync, it shows either the palette or, for an
 * already finished picture, the share bar. Library callbacks in mColoringListener and
 * mPaletteListener drive the home progress wheel, the bomb splash, the zoom button and the
 * end-of-game animation chain. mConsumeListener sends taps on the hint, bomb and wand buttons into
 * the coloring library, or into a rewarded video when a counter is empty. Counters are kept in
 * default shared preferences and saved on every pause, along with the thumbnail and the zone XML.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.promo.interstitial.controller.InterstitialController;
import com.example.promo.interstitial.data.model.Interstitial;
import com.example.promo.interstitial.ui.viewmodel.InterstitialViewModel;
import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.ColoringLib;
import com.braveren.coloringlib.MovingView;
import com.braveren.coloringlib.TouchView;
import com.braveren.coloringlib.consume.ConsumeLayout;
import com.braveren.coloringlib.consume.ConsumeType;
import com.braveren.coloringlib.consume.listener.ConsumeListener;
import com.braveren.coloringlib.consume.listener.ConsumeListenerAdapter;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.observers.ColoringListener;
import com.braveren.coloringlib.observers.ColoringListenerAdapter;
import com.braveren.coloringlib.observers.ItemStuff;
import com.braveren.coloringlib.observers.LoadingPictureObserver;
import com.braveren.coloringlib.ui.palette.PaletteListener;
import com.braveren.coloringlib.ui.palette.SelectionPalette;
import com.braveren.coloringlib.ui.progress.ProgressView;
import com.braveren.coloringlib.utils.XMLMonk;
import com.dalrelio.coloringbynumbersrelax.analytics.Analytics;
import com.dalrelio.coloringbynumbersrelax.analytics.FlurryLogSend;
import com.dalrelio.coloringbynumbersrelax.analytics.ILogSend;
import com.dalrelio.coloringbynumbersrelax.dialog.DefaultDialog;
import com.dalrelio.coloringbynumbersrelax.dialog.IDefaultDialogCallback;
import com.dalrelio.coloringbynumbersrelax.dialog.RewardedCancelDialog;
import com.dalrelio.coloringbynumbersrelax.dialog.RewardedNotReadyDialog;
import com.dalrelio.coloringbynumbersrelax.interstitial.InterstitialLoadDialog;
import com.dalrelio.coloringbynumbersrelax.interstitial.InterstitialManager;
import com.dalrelio.coloringbynumbersrelax.model.ImageModelCustom;
import com.dalrelio.coloringbynumbersrelax.offer.OfferLayout;
import com.dalrelio.coloringbynumbersrelax.offer.OfferListener;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedCore;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedFactory;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedListener;
import com.dalrelio.coloringbynumbersrelax.rewarded.RewardedType;
import com.dalrelio.coloringbynumbersrelax.sound.MusicManager;
import com.dalrelio.coloringbynumbersrelax.sound.Sound;
import com.dalrelio.coloringbynumbersrelax.sound.SoundType;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeCore;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeFactory;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeListener;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeType;
import com.dalrelio.coloringbynumbersrelax.ui.ConfettiParticle;
import com.dalrelio.coloringbynumbersrelax.ui.PaletteRVAdapterCustom;
import com.dalrelio.coloringbynumbersrelax.ui.ToastCustom;
import com.dalrelio.coloringbynumbersrelax.util.ButtonsManager;
import com.dalrelio.coloringbynumbersrelax.util.Constants;
import com.dalrelio.coloringbynumbersrelax.util.FileUtil;
import com.dalrelio.coloringbynumbersrelax.util.ToolsManagerCustom;
import com.dalrelio.coloringbynumbersrelax.util.VibrationUtils;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * Besides the rewarded and subscription callbacks, this class serves as the load observer:
 * InitGameAsync is given this activity and reports through onPreExecute, setMaxProgress,
 * onProgressUpdate and startGameFromAsync. Inherited state such as imageModel, coloring,
 * coloringView, palette and displaySize is read and written throughout, so the order of steps in
 * onCreate matters.
 */
public class ColoringActivity extends ColoringLib
        implements RewardedListener, LoadingPictureObserver, SubscribeListener {

    /**
     * Log tag used only for reporting coloring load failures.
     */
    private static final String TAG = "ColoringActivityLog";

    /**
     * logSend records named events directly (offer view, use and cancel, share, consume purchase),
     * while analytics wraps the same sender for picture start, finish and first-colour tracking.
     */
    private ILogSend logSend;
    private Analytics analytics;

    @BindView(R.id.imageContainer)
    RelativeLayout imageContainer;

    @BindView(R.id.offerLayout)
    OfferLayout offerLayout;

    @BindView(R.id.homeRoot)
    RelativeLayout homeRoot;

    @BindView(R.id.musicOnOff)
    RelativeLayout musicButton;

    @BindView(R.id.wandBtn)
    ConsumeLayout btnWand;

    @BindView(R.id.bombBtn)
    ConsumeLayout btnBomb;

    @BindView(R.id.bombHitSplash)
    ImageView bombHitSplash;
    /**
     * Layout params of the splash, captured once in onCreate after binding. hitPoint changes their
     * margins in place to centre the splash on each bomb hit.
     */
    private RelativeLayout.LayoutParams bombHitSplashLParams;

    @BindView(R.id.hintBtn)
    ConsumeLayout btnHint;

    @BindView(R.id.zoomBtn)
    RelativeLayout btnZoom;

    @BindView(R.id.shareContainer)
    RelativeLayout shareContainer;

    @BindView(R.id.homeAllPictures)
    ImageView homeAllPictures;

    @BindView(R.id.cleanBtn)
    ImageView cleanBtn;

    @BindView(R.id.shareBtn)
    ImageView shareBtn;

    @BindView(R.id.saveBtn)
    ImageView saveBtn;

    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.loadingProgress)
    ProgressBar progressBar;

    private ImageView iconMusic;
    private ImageView iconMusicDisableForward;

    private ImageView iconHome;
    private ProgressView iconHomeProgress;

    /**
     * The editor is created once in initPreference and reused by saveCounters and
     * consumersSubscribe for the life of the activity.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Preference keys for the three counters, read from string resources. initPreference fills
     * them before initConsumers uses them to look up the starting badge values.
     */
    private String hintPrefsKey;
    private String bombPrefsKey;
    private String wandPrefsKey;

    /**
     * Sliding panels: the palette is shown while colouring and the share bar once the picture is
     * done. endGame slides the palette out and the share bar in, and clean does the reverse.
     */
    private MovingView paletteLayout;
    private MovingView shareLayout;

    /**
     * One rewarded core per RewardedType, fetched from the factory in onCreate and again on every
     * onResume. rewardedOffer is null-checked before the offer layout is told whether a video is
     * ready.
     */
    private RewardedCore rewardedHint;
    private RewardedCore rewardedBomb;
    private RewardedCore rewardedWand;
    private RewardedCore rewardedOffer;
    private DefaultDialog cleanDialog;

    /**
     * Both subscription cores are created together in initSubscribe. Either one can fire
     * checkSubscribedOnInitialized, and alreadyCheckSubscribe makes sure the ad removal and the
     * subscriber counter setup run at most once per activity instance.
     */
    private SubscribeCore subscribeMonth;
    private SubscribeCore subscribeWeek;
    private boolean alreadyCheckSubscribe = false;

    /**
     * The load task is kept so that cancelTask can stop it from onDestroy or goBack.
     */
    private InitGameAsync initGameAsync;

    /**
     * Called from onCreate and again when a subscription is detected. INVISIBLE rather than GONE
     * keeps the banner's space in the layout, so the views laid out around it do not shift.
     */
    private void initAds() {
        if (MyApplication.getInstance().getShowAds()) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(MyApplication.getInstance().getAdRequest());
        } else {
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * imageModel is set first, preferring the parcel under "image_model" written by
     * onSaveInstanceState. initConsumers later casts it to ImageModelCustom and reads its main
     * colour, so it must be present before that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null && savedInstanceState.containsKey("image_model")) {
            imageModel = (ImageModel) savedInstanceState.getParcelable("image_model");
        }
        else {
            imageModel = MyApplication.getInstance().getImageModel();
        }

        // Music state is restored from the same bundle before the base activity is created.
        MusicManager
                .getInstance(getApplicationContext())
                .restore(savedInstanceState);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coloring);
        // Every @BindView field is null until this runs, and nearly all the init calls below use
        // them.
        ButterKnife.bind(this);

        // The music manager is registered as a lifecycle observer with the background track, so it
        // follows this activity's lifecycle events.
        getLifecycle().addObserver(MusicManager.getInstance(getApplicationContext(), R.raw.music));
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Defaults for the thumbnail directory and the XML prefix. onRestoreInstanceState may
        // replace them with the values saved in the bundle.
        setDirectoryNameSaveMin("online_bitmaps");
        setXmlOfflinePrefix("online_");

        initViewModel();

        // Taken after binding so that hitPoint can reposition the splash without allocating new
        // params.
        bombHitSplashLParams = (RelativeLayout.LayoutParams) bombHitSplash.getLayoutParams();

        initAnalytics();
        initBombSplashAnimation();
        initToolsButton();
        initAds();
        initPreference();
        // Decides at startup whether an interstitial, a pre-ad dialog or nothing is shown; see
        // showLoaderDialog.
        showLoaderDialog();
        initConsumers();
        initRewarded();

        // The display size must be known before the MovingView panels below are built with it.
        displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Only starts the background load; startGame runs later, when the task calls
        // startGameFromAsync.
        initGame();

        /** Init layout for moving animations */
        paletteLayout = new MovingView(palette, displaySize);
        shareLayout = new MovingView(shareContainer, displaySize);

        // The share-bar buttons are registered with the share panel alongside its container.
        shareLayout.addChild(homeAllPictures);
        shareLayout.addChild(cleanBtn);
        shareLayout.addChild(shareBtn);
        shareLayout.addChild(saveBtn);

        // coloringView comes from findViewById in initConsumers, so it is null if the layout lacks
        // that view.
        if (coloringView != null) {
            coloringView.setZoom(0.999f);
        }

        // Run last, because subscription callbacks may call initAds and consumersSubscribe, which
        // need the ad view, the preferences and the consume buttons already set up.
        initOffer();
        initSubscribe();
    }

    private void initAnalytics() {
        logSend = new FlurryLogSend();
        analytics = Analytics.getInstance(getApplicationContext(), logSend);
    }

    @Override
    protected void onResume() {
        // Rewarded cores are fetched again and the music button is re-synced on every resume, so
        // state changed while the activity was away is picked up.
        super.onResume();
        initRewarded();
        initSoundOnOff();
    }

    @Override
    protected void onPause() {
        // Any custom toast is cancelled, and the picture and counters are saved on every pause,
        // not only on exit.
        super.onPause();
        ToastCustom.getInstance(getApplicationContext()).cancelToast();
        savePictureData();
    }

    @Override
    protected void onDestroy() {
        // Offer timers, subscriptions, rewarded cores and the load task are all released before
        // the base class tears down. coloring is null if loading never produced one.
        offerLayout.offerCancel();
        subscribeRelease();
        rewardedRelease();
        cancelTask();

        if (coloring != null) {
            coloring.recycleBitmap();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press stops the music from carrying over, the same way goBack does.
        super.onBackPressed();

        MusicManager
                .getInstance(getApplicationContext())
                .setContinueMusic(false);
    }

    @Override
    protected int getClickRadius() {
        return 33;
    }

    @Override
    protected int getFadeDuration() {
        return 30;
    }

    /**
     * Handed to the base activity through getColoringListener; all coloring-library events for
     * this screen land here.
     */
    private final ColoringListener mColoringListener = new ColoringListenerAdapter() {

        @Override
        public void onAllColorsDisabled() {
            // Completing every colour is what triggers the end-of-game sequence.
            endGame();
        }

        @Override
        public void onOneColorDisabled() {
            Sound
                    .getInstance(getApplicationContext())
                    .playSound(SoundType.COLOR_WIN);
        }

        @Override
        public void onColoringLoadFailed(String reason) {
            Log.i(TAG, "onColoringLoadFailed: " + reason);
        }

        @Override
        public void onColoringFirstStart() {
            // Analytics count a picture as started only on its first start; onColoringStart below
            // fires on every start.
            analytics.startNewPicture();
        }

        @Override
        public void onColoringStart() {
            RelativeLayout loadingBack = findViewById(R.id.loadingBack);
            // Hides the loading overlay once the coloring is actually shown.
            loadingBack.setVisibility(View.GONE);
        }

        // Consume counters drop here only when the use hit (coloured) something; HINT is not
        // handled in this switch and is counted down in the consume listener instead. The cast
        // assumes every ItemStuff the library reports is a ConsumeType.
        @Override
        public void hitPoint(ItemStuff itemStuff, PointF point, boolean hit) {
            super.hitPoint(itemStuff, point, hit);
            if (hit) {

                ConsumeType consumeType = (ConsumeType) itemStuff;

                switch (consumeType) {

                    case BOMB:
                        btnBomb.decCount();
                        new VibrationUtils(getApplicationContext()).vibrate();

                        // The splash is centred on the hit point. The width is halved with integer
                        // division before the float subtraction: a hit at (200.5, 300) with an 81
                        // by 60 splash gives leftMargin (int)(200.5 - 40) = 160 and topMargin 270.
                        bombHitSplashLParams.leftMargin = (int) (point.x - bombHitSplash.getWidth() / 2);
                        bombHitSplashLParams.topMargin = (int) (point.y - bombHitSplash.getHeight() / 2);
                        bombHitSplash.setLayoutParams(bombHitSplashLParams);

                        // mAnimationSet is built in initBombSplashAnimation, which onCreate runs
                        // before any hit can occur.
                        bombHitSplash.startAnimation(mAnimationSet);
                        break;

                    case MAGIC_WAND:
                        btnWand.decCount();
                        break;
                }
            }
        }

        @Override
        public void onZoneColored(ItemStuff itemStuff) {
            super.onZoneColored(itemStuff);
            // The offer layout is given the current video readiness before it is told a zone was
            // coloured, so it can decide with fresh data.
            if (rewardedOffer != null) {
                offerLayout.setRewardedAdReady(rewardedOffer.isVideoLoaded());
                offerLayout.coloredZoneOfPicture();
            }
        }

        @Override
        public void getCountOfZoneGroups(int zoneCount) {
            if (iconHomeProgress != null) {
                // The wheel's maximum is the number of zone groups; with 40 groups and 10
                // coloured, the next callback shows 10 of 40.
                iconHomeProgress.setMaxValue(zoneCount);
            }
        }

        @Override
        public void getCountOfColoredZoneGroups(int colZoneCount) {
            if (iconHomeProgress != null) {
                iconHomeProgress.setProgress(colZoneCount);
            }
        }

        @Override
        public void getMainColorOfPicture(int color) {
            // The colour argument is not read. The wheel, the icons and the offer all take the
            // main colour stored on ImageModelCustom, and the home and music icons are reset to
            // their normal, non-green drawables.
            ImageModelCustom imageModel = (ImageModelCustom) ColoringActivity.this.imageModel;
            if (iconHomeProgress != null) {
                iconHomeProgress.setProgressColor(imageModel.getMainColor());
                iconHome.setImageDrawable(getResources().getDrawable(R.drawable.icon_home));
            }

            if (iconMusic != null) {
                iconMusic.setImageDrawable(getResources().getDrawable(R.drawable.music_selector));

                iconMusicDisableForward
                        .setImageDrawable(getResources()
                        .getDrawable(R.drawable.zoom_layout_back));
            }

            if (offerLayout != null) {
                offerLayout.setOfferMainColor(imageModel.getMainColor());
            }
        }

        @Override
        public void buttonZoomVisibility(boolean visible) {
            // The early returns skip redundant updates. Visibility and clickability change
            // together, and INVISIBLE keeps the button's space in the layout.
            if (btnZoom != null) {
                if (visible) {
                    if (btnZoom.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    btnZoom.setVisibility(View.VISIBLE);
                    btnZoom.setClickable(true);
                }
                else {
                    if (btnZoom.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    btnZoom.setVisibility(View.INVISIBLE);
                    btnZoom.setClickable(false);
                }
            }
        }

        @Override
        public void setSelectedState(ItemStuff itemStuff, boolean selected) {
            super.setSelectedState(itemStuff, selected);
            String message = "";
            // Like hitPoint, the cast assumes every ItemStuff here is a ConsumeType. For HINT no
            // message is set, so selecting it leads to showToast with an empty string.
            ConsumeType consumeType = (ConsumeType) itemStuff;

            switch (consumeType) {
                case BOMB:
                    btnBomb.setSelectedState(selected);
                    message = getResources().getString(R.string.bomb_selected);
                    break;

                case MAGIC_WAND:
                    btnWand.setSelectedState(selected);
                    message = getResources().getString(R.string.wand_selected);
                    break;

                case HINT:
                    btnHint.setSelectedState(selected);
                    break;
            }

            // Deselecting any tool clears its toast; selecting shows the message anchored to the
            // palette.
            if (!selected) {
                ToastCustom.getInstance(getApplicationContext()).cancelToast();
            }

            if (selected) {
                ToastCustom.getInstance(getApplicationContext()).showToast(message, palette);
            }
        }
    };

    @Override
    protected ColoringListener getColoringListener() {
        return mColoringListener;
    }

    /**
     * The model is stored under the key that onCreate reads. The cast requires the model to be an
     * ImageModelCustom, which is Parcelable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (imageModel != null) {
            outState.putParcelable("image_model", (ImageModelCustom) imageModel);
        }

        MusicManager
                .getInstance(getApplicationContext())
                .save(outState);

        super.onSaveInstanceState(outState);

        // Written after the base save, together with the values that onRestoreInstanceState reads
        // back.
        outState.putString("directoryName", getDirectoryNameSaveMin());
        outState.putString("offlinePrefix", getXmlOfflinePrefix());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If directoryName is missing, both values fall back to the onCreate defaults.
        // offlinePrefix is defaulted only in that case, so a bundle holding a directory but no
        // prefix passes a null prefix on.
        String directoryName = savedInstanceState.getString("directoryName");
        String offlinePrefix = savedInstanceState.getString("offlinePrefix");

        if (directoryName == null) {
            directoryName = "online_bitmaps";
            offlinePrefix = "online_";
        }

        setDirectoryNameSaveMin(directoryName);
        setXmlOfflinePrefix(offlinePrefix);
    }

    private void initViewModel() {
        // Loads interstitial data keyed by this app's id. When the live data reports SUCCESS, the
        // caching service starts with the returned data; every other status is ignored.
        InterstitialViewModel interstitialViewModel = InterstitialController.getInterstitialViewModel(this);
        interstitialViewModel.getLiveData().observe(this,
                interstitialResultWrapper -> {
                    switch (interstitialResultWrapper.getStatus()) {
                        case SUCCESS: {
                            Log.d("VideoPreLoadingService", "SUCCESS");
                            startPreLoadingService(interstitialResultWrapper.getDataG());
                            break;
                        }
                        default:
                            break;
                    }
                });
        interstitialViewModel.loadInterstitialData(BuildConfig.APPLICATION_ID);
    }

    private void startPreLoadingService (Interstitial interstitial) {
        InterstitialController.startCachingService(this, interstitial);
    }

    /**
     * The music button's activated state mirrors whether sound is enabled after the manager
     * re-reads its setting.
     */
    private void initSoundOnOff() {
        MusicManager
                .getInstance(getApplicationContext())
                .initSoundOnOff();

        musicButton.setActivated(MusicManager
                .getInstance(getApplicationContext())
                .isSoundEnable());
    }

    private AnimationSet mAnimationSet;
    private void initBombSplashAnimation() {
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.hit_scale);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // With false, the scale and fade keep their own interpolators. Fill-after holds the faded
        // end state, and the listener makes the splash visible only while the set is running.
        mAnimationSet = new AnimationSet(false);

        mAnimationSet.addAnimation(scale);
        mAnimationSet.addAnimation(fadeOut);
        mAnimationSet.setFillAfter(true);

        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bombHitSplash.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                bombHitSplash.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showInterstitial() {
        // Nothing happens when ads are off. The close listener hides the foreground mock view that
        // showLoaderDialog shows before the pre-ad dialog.
        if (MyApplication.getInstance().getShowAds()) {
            InterstitialManager
                .getInstance(getApplicationContext())
                .setListener(new InterstitialManager.InterstitialListener() {
                    @Override
                    public void onOpen() {}

                    @Override
                    public void onClosed() {
                        findViewById(R.id.iv_ad_foreground_mock).setVisibility(View.GONE);
                    }
                })
                .showInterstitial();
        }
    }

    private void showLoaderDialog() {
        // Three cases. If an interstitial is loaded and ads are on, the mock overlay and a dialog
        // appear: choosing the subscription offer returns to the caller, and the other choice
        // shows the ad. If it is loaded but ads are off, or if it is not loaded, showInterstitial
        // is called directly, and it does nothing when ads are off.
        if (InterstitialManager
                .getInstance(getApplicationContext())
                .getInterstitial()
                .isLoaded()) {
            if (MyApplication.getInstance().getShowAds()) {
                findViewById(R.id.iv_ad_foreground_mock).setVisibility(View.VISIBLE);
                InterstitialLoadDialog
                        .createDialog()
                        .setDialogListener(showSubOffer -> {
                            if (showSubOffer) {
                                finishWithParams();
                            } else {
                                showInterstitial();
                            }
                        })
                        .show(this);
            }
            else {
                showInterstitial();
            }
        }
        else {
            showInterstitial();
        }
    }

    /**
     * Returns RESULT_OK with the subscription-offer flag so the calling screen can act on it.
     */
    private void finishWithParams() {
        Intent intent = new Intent();
        intent.putExtra(Constants.REQUEST_EXTRA_SUB_OFFER, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Thumbnail and zone XML are written only after a complete load, with the highlight hidden
     * just before the thumbnail is saved. Counters are saved in every case.
     */
    private void savePictureData() {
        if (isLoadComplete()) {
            coloring.hideHighlight();
            saveMiniBitmap();
            WriteXML("online_");
        }

        saveCounters();
    }

    private void initGame() {
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing on the serial default.
        initGameAsync = new InitGameAsync(getApplicationContext(), this);
        initGameAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPreExecute() {}

    /**
     * A failed load closes the screen instead of showing an empty picture.
     */
    @Override
    public void startGameFromAsync(boolean success) {
        if (success) {
            startGame();
        }
        else {
            finish();
        }
    }

    @Override
    public void onProgressUpdate(Integer[] percentages) {
        if (progressBar != null) {
            // Only the first value of the varargs progress array is used.
            progressBar.setProgress(percentages[0]);
        }
        if ((percentages[0] >= 100) && (percentages[0] >= 1000)) {
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
            }
        }
    }

    @Override
    public void setMaxProgress(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    private void initOffer() {
        // Taking the offer logs it, plays a click and starts the offer's rewarded video. The
        // reward itself arrives later in onRewardedComplete under OFFER.
        offerLayout.setOfferListener(new OfferListener() {
            @Override
            public void onOfferClick(int badgeValue) {
                logSend.offerUse(imageModel.getPicName(), RewardedType.OFFER.toString());

                Sound
                        .getInstance(getApplicationContext())
                        .playSound(SoundType.CLICK);

                if (rewardedOffer != null) {
                    rewardedOffer.makeSomeStuffWithRewarded();
                }
            }

            @Override
            public void onOfferShow(String name) {
                logSend.offerView(imageModel.getPicName(), name);
            }

            @Override
            public void onOfferHide(String name) {
                logSend.offerCancel(imageModel.getPicName(), name);
            }
        });
    }

    /**
     * Each button gets the picture's main colour, the shared consume listener and a badge count
     * restored from preferences. Without ads the subscriber limits apply at once and the flag is
     * set, so a later subscription callback does not repeat the setup.
     */
    private void initConsumers() {

        ImageModelCustom imageModel = (ImageModelCustom) this.imageModel;

        btnHint.setConsumeMainColor(imageModel.getMainColor());
        btnHint.setConsumeListener(mConsumeListener);
        btnHint.setBadgeCount(getStartConsumeBadgeValue(btnHint, hintPrefsKey));

        btnBomb.setConsumeMainColor(imageModel.getMainColor());
        btnBomb.setConsumeListener(mConsumeListener);
        btnBomb.setBadgeCount(getStartConsumeBadgeValue(btnBomb, bombPrefsKey));

        btnWand.setConsumeMainColor(imageModel.getMainColor());
        btnWand.setConsumeListener(mConsumeListener);
        btnWand.setBadgeCount(getStartConsumeBadgeValue(btnWand, wandPrefsKey));

        if (MyApplication.getInstance().getShowAds()) {
            checkConsume();
        }
        else {
            consumersSubscribe();
            alreadyCheckSubscribe = true;
        }

        // coloringView and palette are looked up here, after binding, because onCreate builds the
        // palette MovingView and applies the zoom from them afterwards.
        coloringView = findViewById(R.id.coloringView);
        palette = findViewById(R.id.selectionPalette);
    }

    private void initPreference() {
        // apply on an editor with no pending edits writes nothing; the editor itself is what is
        // kept.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        hintPrefsKey = getResources().getString(R.string.hint_prefs_key);
        bombPrefsKey = getResources().getString(R.string.bomb_prefs_key);
        wandPrefsKey = getResources().getString(R.string.wand_prefs_key);
    }

    /**
     * Returns the saved count for the key, or the button's starting value if nothing is stored
     * yet. If prefs were never loaded it falls back to 1.
     */
    private int getStartConsumeBadgeValue(ConsumeLayout consumeLayout, String prefsKey) {
        if (prefs != null) {
            return prefs.getInt(prefsKey, consumeLayout.getBadgeStartingValue());
        }
        else {
            return 1;
        }
    }

    /**
     * Each counter is committed synchronously right after it is put, using the keys that
     * initConsumers reads at startup.
     */
    private void saveCounters() {
        prefsEditor.putInt(hintPrefsKey, btnHint.getCurrentBadgeValue());
        prefsEditor.commit();

        prefsEditor.putInt(bombPrefsKey, btnBomb.getCurrentBadgeValue());
        prefsEditor.commit();

        prefsEditor.putInt(wandPrefsKey, btnWand.getCurrentBadgeValue());
        prefsEditor.commit();
    }

    private void cancelTask() {
        if (initGameAsync == null) {
            return;
        }
        // Passing false lets a running background step finish without interrupting its thread.
        initGameAsync.cancel(false);
    }

    private void initToolsButton() {
        // The music and home icons are looked up inside their containers so other callbacks can
        // recolour them. ButtonsManager wires the clicks; home goes through goBack(null), the same
        // path as a layout click.
        Animation animScale = AnimationUtils.loadAnimation(this, R.anim.tap_palette);

        iconMusic = musicButton.findViewById(R.id.iconMusic);
        iconMusicDisableForward = musicButton.findViewById(R.id.iconDisableForward);
        iconHome = homeRoot.findViewById(R.id.iconHome);
        iconHomeProgress = homeRoot.findViewById(R.id.iconHomeProgress);

        ButtonsManager.Builder builder = new ButtonsManager.Builder();
        builder
                .setHomeButton(homeRoot)
                .setMusicButton(musicButton)
                .setZoomButton(btnZoom)
                .setAnimScale(animScale)
                .setToolsListener(new ButtonsManager.ToolsListener() {
                    @Override
                    public void onZoomClick() {
                        Sound
                                .getInstance(getApplicationContext())
                                .playSound(SoundType.CLICK);

                        onZoomButtonClick();
                    }

                    @Override
                    public void onHomeClick() {
                        goBack(null);
                    }

                    @Override
                    public void onMusicClick() {
                        musicSwitch();
                    }
                })
                .build()
                .initLogic();
    }

    /**
     * After toggling, initSoundOnOff re-syncs the button's activated state with the manager.
     */
    private void musicSwitch() {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.CLICK);

        MusicManager
                .getInstance(getApplicationContext())
                .soundSwitch();

        initSoundOnOff();
    }

    /**
     * Public with a View parameter so it can also serve as a layout click handler. It stops the
     * music from continuing, cancels a pending load, then finishes.
     */
    public void goBack(View v) {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.CLICK);
        MusicManager
                .getInstance(getApplicationContext())
                .setContinueMusic(false);
        cancelTask();
        finish();
    }

    /**
     * The XML file name is the given prefix followed by the picture's zone name; with "online_"
     * and zone "cat" it becomes "online_cat". The groups come from the base class's buildXMLNodes.
     */
    protected void WriteXML(String offlinePrefix) {
        ArrayList groups = buildXMLNodes();

        XMLMonk xmlMonk = new XMLMonk();
        xmlMonk.writeXML(getApplicationContext(), offlinePrefix + imageModel.getZoneName(),
                null, groups);
    }

    /**
     * With true, fresh MATCH_PARENT params placed only above the palette replace the existing ones
     * and drop any earlier rules. With false, the existing params gain rules placing the image
     * above the share bar and below the home row. endGame and startGame pass false; clean passes
     * true.
     */
    private void changePictureParamsForEnd(boolean end) {
        if (end) {
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lParams.addRule(RelativeLayout.ABOVE, palette.getId());
            imageContainer.setLayoutParams(lParams);
        }
        else {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) imageContainer
                    .getLayoutParams();
            lParams.addRule(RelativeLayout.ABOVE, shareContainer.getId());
            lParams.addRule(RelativeLayout.BELOW, homeRoot.getId());
            imageContainer.setLayoutParams(lParams);
        }
    }

    private void startGame() {
        // An already finished picture opens straight into the share bar, with the tools hidden and
        // the green end-of-picture icons. Otherwise the palette slides in and the bomb and wand
        // are shown. Either way the hint starts inactive until a colour is picked, and the custom
        // palette is installed.
        if (coloring.checkColorsEnd()) {

            /** Animation show share container. */
            shareLayout.show();
            shareLayout.moveUp();
            coloringView.setEnabled(false);
            btnHint.hide();
            btnHint.setActiveState(false);
            btnBomb.hide();
            btnWand.hide();

            iconHomeProgress.setProgressColor(getResources().getColor(R.color.finalHomeProgressWheelColor));
            iconHome.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_green));
            iconMusic.setImageDrawable(getResources().getDrawable(R.drawable.music_green_selector));

            iconMusicDisableForward
                    .setImageDrawable(getResources()
                    .getDrawable(R.drawable.zoom_layout_back_green));

            changePictureParamsForEnd(false);
        }
        else {
            coloringView.setEnabled(true);
            paletteLayout.show();
            paletteLayout.moveUp();
            btnHint.setActiveState(false);
            btnBomb.show();
            btnWand.show();
        }

        initCustomPalette();
    }

    /**
     * The adapter is built from the palette's own button models and then replaces the default
     * adapter before the listener is attached.
     */
    private void initCustomPalette() {
        PaletteRVAdapterCustom adapter = new PaletteRVAdapterCustom(
                palette.getPaletteButtonModels(false));
        adapter.setAnimationClick(true);
        adapter.setColoringChecker(false);
        adapter.setProgressWheel(true);
        adapter.setCheckerVisible(false);

        palette.setCustomAdapter(adapter);
        palette.setPaletteListener(mPaletteListener);
    }

    /**
     * Enables the hint only while a palette colour is available and selected.
     */
    private final PaletteListener mPaletteListener = new PaletteListener() {
        @Override
        public void allItemsInactive(boolean disable) {
            btnHint.setActiveState(! disable);
        }

        @Override
        public void onPaletteItemClick(int itemModelPosition, int adapterPosition,
                                       boolean itemColored) {
            // The base class receives the model position. Analytics receives the 1-based adapter
            // position, so the third item (index 2) is logged as 3, and only on the first tap of a
            // not-yet-coloured item.
            onColorButtonClick(itemModelPosition);
            btnHint.setActiveState(true);
            if (! itemColored) {
                analytics.firstColorInPalette(imageModel.getPicName(), adapterPosition + 1);
                Sound
                        .getInstance(getApplicationContext())
                        .playSound(SoundType.CLICK);

                if (rewardedOffer != null) {
                    offerLayout.setRewardedAdReady(rewardedOffer.isVideoLoaded());
                    offerLayout.choosePaletteItem();
                }
            }
        }
    };

    protected void endGame() {
        // Order of steps: analytics, zoom, hiding the consumables, cancelling the offer, then the
        // animation chain. The palette's slide-down listener is set before moveDown so that its
        // end can start the share bar's slide-up.
        if (imageModel != null) {
            analytics.checkFirstLevelFinish(imageModel.getPicName());
        }
        analytics.finishPicture();
        onZoomButtonClick();
        btnHint.hide();
        btnHint.setActiveState(false);
        btnBomb.hide();
        btnWand.hide();
        offerLayout.offerCancel();

        /** Animation hide palette container. */
        coloringView.setEnabled(false);
        paletteLayout.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {
                // The palette is disabled at the start of its exit so it takes no taps while
                // sliding.
                paletteLayout.disable();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                paletteLayout.hide();
                shareLayout.show();

                /** Enable share container after animation. */
                shareLayout.setListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shareLayout.enable();
                    }
                });

                // The share bar is enabled right away and again when its slide ends.
                shareLayout.moveUp();
                shareLayout.enable();

                changePictureParamsForEnd(false);
            }
        });
        paletteLayout.moveDown();
        paletteLayout.disable();
        /** End animation hide palette container. */

        /** Drop confetti */
        dropConfetti();

        // Home and music icons switch to green to mark the finished picture, matching what
        // startGame does for an already finished one.
        iconHomeProgress.setProgressColor(getResources().getColor(R.color.finalHomeProgressWheelColor));
        iconHome.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_green));
        iconMusic.setImageDrawable(getResources().getDrawable(R.drawable.music_green_selector));

        iconMusicDisableForward
                .setImageDrawable(getResources()
                .getDrawable(R.drawable.zoom_layout_back_green));
    }

    /**
     * Confetti uses one colour per zone group of the current picture, with the win sound played
     * first.
     */
    public void dropConfetti() {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.WIN);

        List<Integer> colors = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < coloring.getGroups().size(); groupIndex++) {
            colors.add(coloring.getGroups().get(groupIndex).getColor());
        }

        ConfettiParticle confettiParticle = new ConfettiParticle();
        KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
        confettiParticle.dropConfetti(colors, konfettiView);
    }

    /**
     * Reset is confirmed first. Confirming resets the coloring and restores the play layout, hides
     * the share bar and, once it is gone, slides the palette back in, then restores the normal
     * icons.
     */
    public void clean(View v) {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.CLICK);

        cleanDialog = DefaultDialog
                .createDialog()
                .setMainText(getResources().getString(R.string.reset_message))
                .setOkText(getResources().getString(R.string.reset_yes))
                .setCancelText(getResources().getString(R.string.reset_no))
                .setDialogCallback(new IDefaultDialogCallback() {
                    @Override
                    public void onCancelClick() {
                        Sound
                                .getInstance(getApplicationContext())
                                .playSound(SoundType.CLICK);
                        cleanDialog.dismiss();
                    }
                    @Override
                    public void onOkClick() {
                        Sound
                                .getInstance(getApplicationContext())
                                .playSound(SoundType.CLICK);

                        cleanDialog.dismiss();
                        if (coloring != null) {
                            coloringView.setEnabled(true);
                            btnHint.show();
                            btnBomb.show();
                            btnWand.show();
                            resetColoring();
                            updColoringView();
                            // Passing true gives the image fresh params placed above the palette.
                            changePictureParamsForEnd(true);
                        }

                        /** Animation hide share container. */
                        shareLayout.setListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationStart(Animation animation) {
                                shareLayout.disable();
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                shareLayout.hide();
                                shareLayout.disable();

                                /** Show palette container after hide shareLayout */
                                paletteLayout.setListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        paletteLayout.enable();
                                    }
                                });

                                paletteLayout.show();
                                paletteLayout.moveUp();
                                paletteLayout.enable();
                            }
                        });
                        // moveDown starts the share bar's exit; the listener set above then brings
                        // the palette back.
                        shareLayout.moveDown();
                        shareLayout.disable();
                        /** End animation hide share container. */

                        if (iconHomeProgress != null) {
                            // Reads the picture's main colour again because the wheel was turned
                            // to the end colour at finish.
                            ImageModelCustom imageModel = (ImageModelCustom) ColoringActivity.this.imageModel;
                            iconHomeProgress.setProgressColor(imageModel.getMainColor());
                            iconHome.setImageDrawable(getResources().getDrawable(R.drawable.icon_home));
                        }

                        if (iconMusic != null) {
                            iconMusic.setImageDrawable(getResources().getDrawable(R.drawable.music_selector));

                            iconMusicDisableForward
                                    .setImageDrawable(getResources()
                                    .getDrawable(R.drawable.zoom_layout_back));
                        }

                        Toast.makeText(getApplicationContext(), getString(R.string.reset_done_message),
                                Toast.LENGTH_LONG).show();
                    }
                });
        cleanDialog.show(this);
    }

    public void save(View v) {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.CLICK);
        // Shared by the button handler and the permission callback, which calls save() again after
        // write access is granted.
        save();
    }

    private void save() {
        ToolsManagerCustom toolsManager = new ToolsManagerCustom(this);
        toolsManager.save(coloring.getBitmap());
    }

    /**
     * Only the write-permission request code is handled here. A grant retries save, and every
     * other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String permissions[],
                                            int[] grantResults) {
        switch (requestCode) {
            case FileUtil.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array, as when the request is interrupted, counts as denied.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    FileUtil.setPermissionWriteDenied(true);
                } else {
                    FileUtil.setPermissionWriteDenied(false);
                    save();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void share(View v) {
        Sound
                .getInstance(getApplicationContext())
                .playSound(SoundType.CLICK);

        logSend.imageShare(imageModel.getPicName());
        // The share text is a localised comment followed by a store page address built from this
        // app's package name. The image is named "cbn_relax_" plus the picture name.
        String shareText = getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id="
                + getPackageName();

        ToolsManagerCustom toolsManager = new ToolsManagerCustom(this);
        toolsManager.share(coloring.getBitmap(), "cbn_relax_" + imageModel.getPicName(), shareText);
    }


    /**
     * Called in onCreate and on every onResume, so the factory is asked again each time and the
     * fields are reassigned.
     */
    private void initRewarded() {
        rewardedHint = RewardedFactory.getRewarded(getApplicationContext(), this, RewardedType.HINT);
        rewardedBomb = RewardedFactory.getRewarded(getApplicationContext(), this, RewardedType.BOMB);
        rewardedWand = RewardedFactory.getRewarded(getApplicationContext(), this, RewardedType.MAGIC_WAND);
        rewardedOffer = RewardedFactory.getRewarded(getApplicationContext(), this, RewardedType.OFFER);
    }

    private void rewardedRelease() {
        // The interstitial listener is cleared too, so the manager keeps no callback into this
        // activity after it is destroyed.
        InterstitialManager
                .getInstance(getApplicationContext())
                .releaseListener();

        rewardedHint.onDestroy();
        rewardedBomb.onDestroy();
        rewardedWand.onDestroy();
        rewardedOffer.onDestroy();
    }

    @Override
    public void onRewardedComplete(RewardedType rewardedType) {
        logSend.consumeBuy(rewardedType.toString(), imageModel.getPicName());
        switch (rewardedType) {
            case HINT:
                btnHint.timerReset();
                btnHint.incCount(btnHint.getRewardedRechargeValue());
                rewardedHint.showToast(palette, btnHint.getRewardedRechargeValue());
                break;

            case BOMB:
                btnBomb.timerReset();
                btnBomb.incCount(btnBomb.getRewardedRechargeValue());
                rewardedBomb.showToast(palette, btnBomb.getRewardedRechargeValue());
                break;

            case MAGIC_WAND:
                btnWand.timerReset();
                btnWand.incCount(btnWand.getRewardedRechargeValue());
                rewardedWand.showToast(palette, btnWand.getRewardedRechargeValue());
                break;

            case OFFER:
                btnHint.timerReset();
                btnHint.incCount(offerLayout.getBadgeValue());
                offerLayout.setRewardedAdReady(false);
                offerLayout.startShowTimerAfterRewarded();
                rewardedOffer.showToast(palette, offerLayout.getBadgeValue());
                break;
        }
    }

    @Override
    public void showCanceledRewardedDialog(RewardedType rewardedType) {
        if (rewardedType == RewardedType.OFFER) {
            logSend.offerCancel(imageModel.getPicName(), rewardedType.toString());
            offerLayout.setRewardedAdReady(false);
            offerLayout.startShowTimerAfterRewarded();
        }

        RewardedCancelDialog
                .createDialog()
                .setRewardedType(rewardedType)
                .show(this);
    }

    @Override
    public void showVideoNotReadyDialog(RewardedType rewardedType) {
        RewardedNotReadyDialog
                .createDialog()
                .show(this);
    }

    @Override
    public void onRewardedVideoLoaded(RewardedType rewardedType) {}

    @Override
    public void showRewardedDialog(RewardedType rewardedType) {}

    private void subscribeRelease() {
        // Both cores are created together in initSubscribe, so the month core being set is used as
        // the sign that both exist.
        if (subscribeMonth != null) {
            subscribeMonth.release();
            subscribeWeek.release();
        }
    }

    private void initSubscribe() {
        // Any earlier pair is released before new ones are created.
        subscribeRelease();

        subscribeMonth = SubscribeFactory.getSubscribe(SubscribeType.MONTH, getApplicationContext());
        subscribeMonth.init(this);

        subscribeWeek = SubscribeFactory.getSubscribe(SubscribeType.WEEK, getApplicationContext());
        subscribeWeek.init(this);
    }

    @Override
    public void onSubscribedCallback(SubscribeType subType, boolean result, String price) {
    }

    @Override
    public void checkSubscribedOnInitialized(boolean subscribed, SubscribeType subType, String price) {
        if (subscribed && ! alreadyCheckSubscribe) {
            MyApplication.getInstance().setShowAds(false);
            initAds();

            consumersSubscribe();
            alreadyCheckSubscribe = true;
        }
    }

    private void consumersSubscribe() {
        // The subscriber starting values, limits and timer durations are applied every time. The
        // counters are reset only while "consume_sub" is still unset or true, and the flag is then
        // stored as false, so the reset happens once for this preference store.
        boolean consumeSub = prefs.getBoolean("consume_sub", true);

        btnHint.setBadgeStartingValue(
                getResources().getInteger(R.integer.hint_badge_starting_value_sub));
        btnHint.setBadgeLimitValue(
                getResources().getInteger(R.integer.hint_badge_limit_value_sub));
        btnHint.setTimerStartDuration(
                getResources().getInteger(R.integer.hint_timer_starting_value_sub));

        btnBomb.setBadgeStartingValue(
                getResources().getInteger(R.integer.bomb_badge_starting_value_sub));
        btnBomb.setBadgeLimitValue(
                getResources().getInteger(R.integer.bomb_badge_limit_value_sub));
        btnBomb.setTimerStartDuration(
                getResources().getInteger(R.integer.bomb_timer_starting_value_sub));

        btnWand.setBadgeStartingValue(
                getResources().getInteger(R.integer.wand_badge_starting_value_sub));
        btnWand.setBadgeLimitValue(
                getResources().getInteger(R.integer.wand_badge_limit_value_sub));
        btnWand.setTimerStartDuration(
                getResources().getInteger(R.integer.wand_timer_starting_value_sub));

        if (consumeSub) {

            btnHint.resetConsume();
            btnBomb.resetConsume();
            btnWand.resetConsume();

            prefsEditor.putBoolean("consume_sub", false);
            prefsEditor.apply();
        }

        // checkConsume runs after the new settings so the buttons re-evaluate with them.
        checkConsume();
    }

    private void checkConsume() {
        // All three buttons ask for their state callback without further action; the null checks
        // cover calls made before binding.
        if (btnHint != null
                && btnBomb != null
                && btnWand != null) {

            btnHint.checkForCallback(false);
            btnBomb.checkForCallback(false);
            btnWand.checkForCallback(false);
        }
    }

    /**
     * An empty counter starts the matching rewarded video instead of using the tool. Bomb and wand
     * are passed to onConsumeClick and count down later in hitPoint when they hit; the hint counts
     * down here as soon as it is selected.
     */
    private final ConsumeListener mConsumeListener = new ConsumeListenerAdapter() {
        @Override
        public void onConsumeViewClick(ConsumeType consumeType,
                                       int badgeCount, boolean selectedState) {
            super.onConsumeViewClick(consumeType, badgeCount, selectedState);

            Sound
                    .getInstance(getApplicationContext())
                    .playSound(SoundType.CLICK);

            // Using any tool hides a showing offer.
            offerLayout.offerCancel();

            if (badgeCount <= 0) {
                switch (consumeType) {
                    case BOMB:
                        if (rewardedBomb != null) {
                            rewardedBomb.makeSomeStuffWithRewarded();
                        }
                        break;

                    case MAGIC_WAND:
                        if (rewardedWand != null) {
                            rewardedWand.makeSomeStuffWithRewarded();
                        }
                        break;

                    case HINT:
                        if (rewardedHint != null) {
                            rewardedHint.makeSomeStuffWithRewarded();
                        }
                        break;
                }
            }
            else {
                switch (consumeType) {
                    case BOMB:
                        onConsumeClick(consumeType, btnBomb.isEnableCounter(),
                                btnBomb.getCurrentBadgeValue());
                        break;

                    case MAGIC_WAND:
                        onConsumeClick(consumeType, btnWand.isEnableCounter(),
                                btnWand.getCurrentBadgeValue());
                        break;

                    case HINT:
                        String message = "";
                        // Only a selecting tap spends a hint; a deselecting tap just shows the
                        // choose-colour prompt.
                        if (selectedState) {
                            onConsumeClick(consumeType, btnHint.isEnableCounter(),
                                    btnHint.getCurrentBadgeValue());
                            btnHint.decCount();
                            message = getResources().getString(R.string.hint_find_color);
                        }
                        else {
                            message = getResources().getString(R.string.hint_choose_color);
                        }
                        ToastCustom
                                .getInstance(getApplicationContext())
                                .showToast(message, palette);
                        break;
                }
            }
        }
    };
}
