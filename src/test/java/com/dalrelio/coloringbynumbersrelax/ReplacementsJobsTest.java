/*
 * Checks the category screen's looping top slider, its category tabs, the background music switch
 * and the promo slider page, each on a CategoryActivity built by start. setUp and tearDown clear
 * process-wide state between tests: the music singleton, ButterKnife's click gate, the
 * promo.base.url property, the HTTP server and Glide. MediaPlayer creation is intercepted so tests
 * can reach the players the app makes. The promo test serves files from stubs/promo-server over a
 * local HttpServer. Waiting is done in rounds of real sleep plus main-looper idling, since loading
 * and network calls answer from other threads.
 */
package com.dalrelio.coloringbynumbersrelax;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalrelio.coloringbynumbersrelax.sound.MusicManager;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerFragmentBasic;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerFragmentInfo;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerFragmentPromo;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerFragmentShareRate;
import com.dalrelio.coloringbynumbersrelax.toppager.TopPagerFragmentSubscribe;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the category screen that rest on the stubs/ replacements: the looping slider, the
 * category tabs, the music switch and the promo page against stubs/promo-server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplacementsJobsTest {

    /**
     * Every MediaPlayer created during a test, in creation order, filled by the create listener
     * set in setUp.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Only the promo test starts a server; tearDown stops it when set.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared both before and after each test, so no test inherits a music player from
        // another.
        resetMusicManager();
        // ButterKnife drops clicks until a runnable it posted runs; an earlier test's looper reset
        // may have dropped that runnable.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // The field is static, hence the null target.
        clicks.setBoolean(null, true);
        // Every data source reports 60000 ms of media with no preparation delay, so players can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        resetMusicManager();
        // Clears the promo address so a later test does not reach a stopped server.
        System.clearProperty("promo.base.url");
        if (server != null) {
            server.stop(0);
        }
        // Glide keeps a process-wide instance; tearing it down keeps one test's requests and cache
        // out of the next.
        Glide.tearDown();
    }

    @Test
    public void sliderLoopsThroughInfoSubscribeAndShareRatePages() {
        CategoryActivity activity = start().get();
        ViewPager slider = activity.findViewById(R.id.infiniteSlider);
        ViewGroup dots = (ViewGroup) slider.getChildAt(0);
        // Three pages without promo, and one dot for each.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        // Four steps forward wrap past the last page back to the first; the selected dot follows
        // the step count modulo 3.
        Class<?>[] expected = {TopPagerFragmentInfo.class, TopPagerFragmentSubscribe.class,
                TopPagerFragmentShareRate.class, TopPagerFragmentInfo.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], currentPage(activity).getClass());
            assertTrue(dots.getChildAt(i % 3).isSelected());
            slider.setCurrentItem(slider.getCurrentItem() + 1);
            idle();
        }
        // Back from the first page to the last one.
        slider.setCurrentItem(slider.getCurrentItem() - 2);
        idle();
        // The loop stopped one step past the second info page, on subscribe, so two steps back
        // pass info again and land on share-rate.
        assertEquals(TopPagerFragmentShareRate.class, currentPage(activity).getClass());

        // Subscribed: the subscribe page goes, the dots follow.
        MyApplication.getInstance().setShowAds(false);
        // initAds rebuilds the slider without the subscribe page: 2 dots, the current page kept,
        // and one step on wraps to info.
        activity.initAds();
        idle();
        assertEquals(2, dots.getChildCount());
        assertEquals(TopPagerFragmentShareRate.class, currentPage(activity).getClass());
        slider.setCurrentItem(slider.getCurrentItem() + 1);
        idle();
        assertEquals(TopPagerFragmentInfo.class, currentPage(activity).getClass());
    }

    @Test
    public void categoryTabsShowTitlesAndFollowThePager() {
        CategoryActivity activity = start().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The tab strip is the first child of the tabs view and holds one TextView per pager page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        PagerAdapter adapter = pager.getAdapter();
        // At least two pages, so the switch to page 1 below has somewhere to go.
        assertTrue(adapter.getCount() >= 2);
        assertEquals(adapter.getCount(), strip.getChildCount());
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            assertEquals(adapter.getPageTitle(i).toString(), tab.getText().toString());
            assertEquals(i == 0, tab.isSelected());
        }

        // Selection follows both ways: clicking a tab moves the pager, and moving the pager moves
        // the selected tab.
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        pager.setCurrentItem(0);
        idle();
        assertTrue(strip.getChildAt(0).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
    }

    @Test
    public void musicSwitchesPausesAndIsRememberedAcrossLaunches() throws Exception {
        ActivityController<CategoryActivity> controller = start();
        View button = controller.get().findViewById(R.id.musicOnOff);
        // The music player is the last one created during setup.
        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(button.isActivated());
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Pausing the screen pauses the music; resuming plays it again.
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());

        // Turning music off deactivates the button and stops the player.
        button.performClick();
        assertFalse(button.isActivated());
        assertFalse(music.isPlaying());
        controller.pause().stop().destroy();

        // A new launch (new process) keeps the choice.
        resetMusicManager();
        players.clear();
        controller = start();
        button = controller.get().findViewById(R.id.musicOnOff);
        assertFalse(button.isActivated());
        // With music stored as off, no player is created at launch; the first click creates one
        // and starts it.
        assertTrue(players.isEmpty());
        button.performClick();
        assertTrue(button.isActivated());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void promoPageShowsListedAppsAndOpensTheirStorePage() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        File root = new File("stubs/promo-server");
        server.createContext("/", exchange -> {
            // Maps the request path onto the folder. A missing file gets 404, and an empty body is
            // sent with length -1, meaning no body at all.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("promo.base.url", "http://127.0.0.1:" + server.getAddress().getPort());

        CategoryActivity activity = start().get();
        ViewPager slider = activity.findViewById(R.id.infiniteSlider);
        // Once the promo list arrives the slider gains a fourth page and a fourth dot.
        waitFor(() -> slider.getAdapter().getCount() == 4);
        assertEquals(4, ((ViewGroup) slider.getChildAt(0)).getChildCount());
        // The promo page comes before the first page.
        slider.setCurrentItem(slider.getCurrentItem() - 1);
        idle();
        TopPagerFragmentPromo promo = (TopPagerFragmentPromo) currentPage(activity);
        RecyclerView icons = promo.getView().findViewById(R.id.recyclerView);
        // Waits for three icons whose images have all decoded into bitmaps.
        waitFor(() -> icons.getChildCount() == 3 && loaded(icons));
        assertEquals(View.VISIBLE, promo.getView().findViewById(R.id.recommendText).getVisibility());
        int[] colors = {0xFFE53935, 0xFF1E88E5, 0xFF43A047};
        for (int i = 0; i < 3; i++) {
            BitmapDrawable icon = (BitmapDrawable) ((ImageView) icons.getChildAt(i)).getDrawable();
            // Each icon's top-left pixel must match the image served for that slot, in list order.
            assertEquals(colors[i], icon.getBitmap().getPixel(0, 0));
        }

        // An icon opens a market view intent for the app it lists.
        icons.getChildAt(1).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.promo.mandala", market.getDataString());

        // An empty list leaves the adapter with no items.
        promo.initLayoutManager(new ArrayList<>());
        assertEquals(0, icons.getAdapter().getItemCount());
    }

    @Test
    public void withoutPromoServerSliderKeepsItsPages() throws Exception {
        int port;
        // Opens and closes a socket on a free port, so the URL points at a port nobody listens on
        // and every request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("promo.base.url", "http://127.0.0.1:" + port);
        CategoryActivity activity = start().get();
        ViewPager slider = activity.findViewById(R.id.infiniteSlider);
        // Checks across 1 s of real time, in 20 rounds, that a failed fetch never adds the promo
        // page.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
            assertEquals(3, slider.getAdapter().getCount());
        }
        assertEquals(3, ((ViewGroup) slider.getChildAt(0)).getChildCount());
        assertEquals(TopPagerFragmentInfo.class, currentPage(activity).getClass());
    }

    /**
     * setup takes the activity through create, start and resume; the idle then runs what those
     * steps posted.
     */
    private static ActivityController<CategoryActivity> start() {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 25 ms real sleep plus 50 ms of looper time; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * True for an empty list, so callers also check the child count.
     */
    private static boolean loaded(RecyclerView icons) {
        for (int i = 0; i < icons.getChildCount(); i++) {
            if (!(((ImageView) icons.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    /** The slider page shown now: the pager's adapter makes only that one menu-visible. */
    private static Fragment currentPage(CategoryActivity activity) {
        Fragment current = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopPagerFragmentBasic && fragment.isMenuVisible()) {
                // Fails if two slider pages are menu-visible at once; returns null if none is.
                assertEquals(null, current);
                current = fragment;
            }
        }
        return current;
    }

    /** MusicManager is a process singleton; a new launch starts without it. */
    private static void resetMusicManager() throws Exception {
        Field field = MusicManager.class.getDeclaredField("musicDefault");
        field.setAccessible(true);
        // Static field, so the target is null.
        field.set(null, null);
    }
}
