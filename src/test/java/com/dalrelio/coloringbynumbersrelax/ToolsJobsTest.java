/*
 * Robolectric tests drive ColoringActivity the way a user would. open() puts the first available
 * image model on the application, builds the activity and pumps the main looper until loading
 * completes. The helpers then read the activity's private coloring model by reflection, tap zones
 * through the TouchView, and pick numbers from the RecyclerView nested in the palette. The tests
 * check badge counts on the tool buttons, panel visibility, the offer and the home progress wheel
 * after these steps. One test builds a ButtonsManager on a bare Activity instead.
 */
package com.dalrelio.coloringbynumbersrelax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.ColoringLib;
import com.braveren.coloringlib.TouchView;
import com.braveren.coloringlib.consume.ConsumeLayout;
import com.braveren.coloringlib.model.ColorGroup;
import com.braveren.coloringlib.model.Coloring;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.model.Zone;
import com.braveren.coloringlib.ui.progress.ProgressView;
import com.dalrelio.coloringbynumbersrelax.dialog.DefaultDialog;
import com.dalrelio.coloringbynumbersrelax.offer.OfferLayout;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.util.ButtonsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The tool buttons, a subscriber's tools, the sliding panels and the wheels, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    /**
     * The loop stops at the first model whose isAvailable is true; if none is available, the
     * application keeps whatever model it already had.
     */
    private ActivityController<ColoringActivity> open() throws Exception {
        for (ImageModel model : XMLParserMainThread.getInstance(RuntimeEnvironment.getApplication())
                .getImageModels()) {
            if (model.isAvailable()) {
                MyApplication.getInstance().setImageModel(model);
                break;
            }
        }
        ActivityController<ColoringActivity> controller =
                Robolectric.buildActivity(ColoringActivity.class).setup();
        // Waits up to 3000 rounds, each idling the main looper and then sleeping 10 ms of real
        // time, which is about 30 seconds at most; the sleep gives real time to any work the idle
        // looper does not run.
        for (int i = 0; i < 3000 && !controller.get().isLoadComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs callbacks posted during the last round; the assert then fails the
        // test if loading never completed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isLoadComplete());
        return controller;
    }

    /**
     * The private field is declared on ColoringLib and read from the activity, so this works only
     * while ColoringActivity is a ColoringLib; a renamed field throws NoSuchFieldException.
     */
    private static Coloring coloring(ColoringActivity a) throws Exception {
        Field field = ColoringLib.class.getDeclaredField("coloring");
        field.setAccessible(true);
        return (Coloring) field.get(a);
    }

    /**
     * Converts the zone's label point, shifted by 0.5 on each axis, into view coordinates. It then
     * sends a down and an up 50 ms apart at the same spot, so the touch reads as a tap.
     */
    private static void tap(ColoringActivity a, Zone zone) {
        TouchView view = a.findViewById(R.id.coloringView);
        PointF p = view.toViewPoint(zone.getLabelX() + 0.5f, zone.getLabelY() + 0.5f);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolling first makes the holder at index bound; findViewHolderForAdapterPosition returns
     * null for a position that is not laid out, and performClick would then throw.
     */
    private static void choosePaletteNumber(ColoringActivity a, int index) {
        RecyclerView list = findList(a.findViewById(R.id.selectionPalette));
        list.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first one
     * found among its descendants. Once one is found, the ternary skips the remaining children.
     * Returns null when there is none.
     */
    private static RecyclerView findList(View view) {
        RecyclerView found = view instanceof RecyclerView ? (RecyclerView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = found != null ? found : findList(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * Returns the first uncoloured zone in getZones order, or null when every zone is coloured;
     * the callers do not check for null.
     */
    private static Zone firstBlank(Coloring coloring) {
        for (Zone zone : coloring.getZones()) {
            if (!zone.isColored()) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Each of the wand, bomb and hint tools is used once, and each must lower its own badge by
     * exactly one.
     */
    @Test
    public void toolsColourThePictureAndSpendTheirCount() throws Exception {
        ColoringActivity a = open().get();
        Resources res = a.getResources();
        Coloring coloring = coloring(a);
        ConsumeLayout wand = a.findViewById(R.id.wandBtn);
        ConsumeLayout bomb = a.findViewById(R.id.bombBtn);
        ConsumeLayout hint = a.findViewById(R.id.hintBtn);
        assertEquals(res.getInteger(R.integer.bomb_badge_starting_value), bomb.getCurrentBadgeValue());

        // Magic wand: every zone of the tapped zone's number.
        Zone zone = firstBlank(coloring);
        // The count is read before the click, so the assert below measures only this one use.
        int wandCount = wand.getCurrentBadgeValue();
        wand.performClick();
        // Clicking selects the wand, so the following tap colours with the tool instead of the
        // chosen number.
        assertTrue(wand.isSelected());
        tap(a, zone);
        for (Zone sameNumber : zone.getGroup().getZones()) {
            assertTrue(sameNumber.isColored());
        }
        assertEquals(wandCount - 1, wand.getCurrentBadgeValue());

        // Bomb: the tapped zone and those around it.
        zone = firstBlank(coloring);
        int bombCount = bomb.getCurrentBadgeValue();
        bomb.performClick();
        tap(a, zone);
        // Only the tapped zone is checked, not its neighbours.
        assertTrue(zone.isColored());
        assertEquals(bombCount - 1, bomb.getCurrentBadgeValue());

        // Hint: once a number is chosen, a click spends one and rings a blank zone of that number.
        zone = firstBlank(coloring);
        // Uses the group's index in getGroups as the palette position, which assumes the palette
        // lists groups in the same order.
        choosePaletteNumber(a, coloring.getGroups().indexOf(zone.getGroup()));
        int hintCount = hint.getCurrentBadgeValue();
        hint.performClick();
        assertEquals(hintCount - 1, hint.getCurrentBadgeValue());
        // Read after the click because the ring goes to the group's first blank zone, which need
        // not be the zone picked above.
        Zone hinted = zone.getGroup().getFirstBlankZone();
        TouchView view = a.findViewById(R.id.coloringView);
        // An off-screen canvas the size of the view; Robolectric's shadow canvas records each
        // drawCircle call for the asserts below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Up to two rounds of 400 ms simulated time plus a redraw, stopping as soon as a circle is
        // recorded, since the ring may show only after a delay.
        for (int i = 0; i < 2 && shadowOf(canvas).getCirclePaintHistoryCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            view.draw(canvas);
        }
        // The recorded centre is the value passed to drawCircle, so it is compared with the label
        // point plus 0.5 in picture units, within 0.01.
        assertEquals(hinted.getLabelX() + 0.5f, shadowOf(canvas).getDrawnCircle(0).centerX, 0.01f);
        assertEquals(hinted.getLabelY() + 0.5f, shadowOf(canvas).getDrawnCircle(0).centerY, 0.01f);
    }

    @Test
    public void tappedOfferPlaysARewardedVideoAndPaysHints() throws Exception {
        ColoringActivity a = open().get();
        ConsumeLayout hint = a.findViewById(R.id.hintBtn);
        int hints = hint.getCurrentBadgeValue();
        choosePaletteNumber(a, 0);
        // Advances the main looper clock by 5100 ms, after which the offer panel is expected on
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));

        OfferLayout offer = a.findViewById(R.id.offerLayout);
        assertEquals(View.VISIBLE, offer.getVisibility());
        // A single ACTION_DOWN with no ACTION_UP is enough for the offer to play its reward.
        offer.findViewById(R.id.rootLayout).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The hint badge must grow by exactly the offer's own badge value.
        assertEquals(hints + offer.getBadgeValue(), hint.getCurrentBadgeValue());
    }

    @Test
    public void subscriberGetsSubscriberToolsResetOnlyOnce() throws Exception {
        // Set before open() so that the activity starts with the subscriber's counts, limits and
        // timers.
        MyApplication.getInstance().setShowAds(false);
        ActivityController<ColoringActivity> first = open();
        Resources res = first.get().getResources();
        // Pairs of a tool button id and the resource holding its subscriber starting count.
        int[][] idAndSubStart = {{R.id.hintBtn, R.integer.hint_badge_starting_value_sub},
                {R.id.bombBtn, R.integer.bomb_badge_starting_value_sub},
                {R.id.wandBtn, R.integer.wand_badge_starting_value_sub}};
        for (int[] pair : idAndSubStart) {
            assertEquals(res.getInteger(pair[1]),
                    ((ConsumeLayout) first.get().findViewById(pair[0])).getCurrentBadgeValue());
        }
        ConsumeLayout bomb = first.get().findViewById(R.id.bombBtn);
        int subStart = bomb.getCurrentBadgeValue();
        // Spends one bomb directly, then tears the activity down so the lowered count has to
        // survive into the next one.
        bomb.decCount();
        first.pause().stop().destroy();

        // Kept through the prefs, under the subscriber's limit and timer, not reset again.
        bomb = open().get().findViewById(R.id.bombBtn);
        // Still one below the start, so a second opening with a subscriber does not reset the
        // counts again.
        assertEquals(subStart - 1, bomb.getCurrentBadgeValue());
        // Idling for the subscriber bomb timer's seconds must refill the badge to the subscriber
        // limit. res comes from the first activity, but it reads the same application resources.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofSeconds(res.getInteger(R.integer.bomb_timer_starting_value_sub)));
        assertEquals(res.getInteger(R.integer.bomb_badge_limit_value_sub), bomb.getCurrentBadgeValue());
    }

    @Test
    public void homeActsOnlyForAHomePressThoughTheButtonsShareTheirAnimation() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        View[] buttons = {new View(a), new View(a), new View(a)};
        for (View button : buttons) {
            root.addView(button, 50, 50);
        }
        a.setContentView(root);
        // A one-element array, so the anonymous listener can change the count.
        int[] homeClicks = {0};
        new ButtonsManager.Builder().setHomeButton(buttons[0]).setZoomButton(buttons[1]).setMusicButton(buttons[2])
                .setAnimScale(AnimationUtils.loadAnimation(a, R.anim.tap_palette))
                .setToolsListener(new ButtonsManager.ToolsListener() {
                    @Override
                    public void onZoomClick() {
                    }

                    @Override
                    public void onHomeClick() {
                        homeClicks[0]++;
                    }

                    @Override
                    public void onMusicClick() {
                    }
                })
                .build().initLogic();

        // Home is buttons[0], so the count becomes 1 on the first pass and must stay 1 after zoom
        // and music are touched. The 1 s idle lets each shared scale animation finish.
        for (View button : buttons) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, homeClicks[0]);
        }
    }

    @Test
    public void panelsSlideAtStartEndAndResetWhileTheHomeWheelFollows() throws Exception {
        ColoringActivity a = open().get();
        Coloring coloring = coloring(a);
        View palette = a.findViewById(R.id.selectionPalette);
        View share = a.findViewById(R.id.shareContainer);
        ProgressView homeWheel = a.findViewById(R.id.iconHomeProgress);
        assertEquals(View.VISIBLE, palette.getVisibility());
        // At start the palette is visible and sliding in with a TranslateAnimation, while share
        // and offer stay hidden.
        assertTrue(palette.getAnimation() instanceof TranslateAnimation);
        assertNotEquals(View.VISIBLE, share.getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.offerLayout).getVisibility());
        assertEquals(0, homeWheel.calculateProgressInPercent());
        choosePaletteNumber(a, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        View offer = a.findViewById(R.id.offerLayout);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertTrue(offer.getAnimation() instanceof TranslateAnimation);

        // Colours the picture one number at a time by choosing the palette entry and tapping every
        // zone of its group. After the first group, progress must lie strictly between 0 and 100,
        // which needs at least two groups.
        for (int i = 0; i < coloring.getGroups().size(); i++) {
            ColorGroup group = coloring.getGroups().get(i);
            choosePaletteNumber(a, i);
            for (Zone zone : group.getZones()) {
                tap(a, zone);
            }
            if (i == 0) {
                int percent = homeWheel.calculateProgressInPercent();
                assertTrue(percent > 0 && percent < 100);
            }
        }
        // With every zone coloured, the wheel reads 100, the palette is hidden and disabled, and
        // share and clean become available.
        assertEquals(100, homeWheel.calculateProgressInPercent());
        assertEquals(View.INVISIBLE, palette.getVisibility());
        assertFalse(palette.isEnabled());
        assertEquals(View.VISIBLE, share.getVisibility());
        assertTrue(a.findViewById(R.id.cleanBtn).isEnabled());

        a.clean(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The reset asks for confirmation through a DefaultDialog fragment; clicking its OK button
        // confirms, and the idle that follows runs the reset.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DefaultDialog) {
                f.getView().findViewById(R.id.okButton).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.reset_done_message), ShadowToast.getTextOfLatestToast());
        // The reset returns everything to the start state: no coloured zones, share hidden, clean
        // disabled, palette back and the wheel at 0.
        assertEquals(0, coloring.getColoredZonesCount());
        assertEquals(View.INVISIBLE, share.getVisibility());
        assertFalse(a.findViewById(R.id.cleanBtn).isEnabled());
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertTrue(palette.isEnabled());
        assertEquals(0, homeWheel.calculateProgressInPercent());
    }
}
