package com.dalrelio.coloringbynumbersrelax;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialog;
import com.dalrelio.coloringbynumbersrelax.subscribe.SubscribeDialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category screen: tabs and pictures from the assets, badges, the day's subscription offer,
 * opening a picture, the subscription offer for a premium one and the "my" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    /**
     * The parser is a process-wide singleton whose models a subscribed grid marks available for
     * good, and the offer's manager keeps the preferences it first read; each test starts from a
     * fresh parse of the assets and fresh preferences, as a new install of the app would.
     */
    @Before
    public void freshInstall() throws Exception {
        Field parser = XMLParserMainThread.class.getDeclaredField("xmlParserMainThread");
        parser.setAccessible(true);
        parser.set(null, null);
        Field offers = SubscribeDialogManager.class.getDeclaredField("instance");
        offers.setAccessible(true);
        offers.set(null, null);
    }

    /** The subscription offer on screen, or null. */
    private static SubscribeDialog offer(CategoryActivity activity) {
        return (SubscribeDialog) activity.getSupportFragmentManager().findFragmentByTag("subscribe_dialog");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static CategoryActivity start() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The grid of the tab at this position, shown and laid out. */
    static RecyclerView grid(CategoryActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab, false);
        idle();
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        RecyclerView grid = page.requireView().findViewById(R.id.rvSelection);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    /** The names of the pictures that the data file gives this tag, in file order. */
    private static List<String> namesWithTag(CategoryActivity activity, String tag) {
        List<String> names = new ArrayList<>();
        for (ImageModel model : XMLParserMainThread.getInstance(activity).getImageModels()) {
            if (model.getTags().contains(tag)) {
                names.add(model.getPicName());
            }
        }
        return names;
    }

    private static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource of the badge on the cell, or 0 when no badge shows. */
    private static int badge(RecyclerView grid, int position) {
        ImageView badge = cell(grid, position).findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE
                ? shadowOf(badge.getDrawable()).getCreatedFromResId() : 0;
    }

    static void tap(RecyclerView grid, int position) {
        cell(grid, position).findViewById(R.id.imgCategoryItem).performClick();
        idle();
    }

    @Test
    public void startShowsTheTabsAndPicturesOfTheAssetsWithTheirBadgesAndTheDaysOffer() {
        CategoryActivity activity = start();
        // The first launch offers the subscription; a second launch the same day does not.
        assertEquals("daily_offer", offer(activity).requireArguments().getString("sourceOfOpen"));
        assertNull(offer(start()));

        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Shapes", "bonus", "Stripes", "Circles", "My pictures"), titles);

        RecyclerView shapes = grid(activity, 0);
        assertEquals(namesWithTag(activity, "shapes"), Arrays.asList("squares", "blocks", "bars"));
        assertEquals(3, shapes.getAdapter().getItemCount());
        assertEquals(0, badge(shapes, 0));
        assertEquals(R.drawable.badge_premium, badge(shapes, 1));
        assertEquals(R.drawable.badge_premium, badge(shapes, 2));

        // For a user without subscription the first bonus picture is free, the others premium.
        RecyclerView bonus = grid(activity, 1);
        assertEquals(2, bonus.getAdapter().getItemCount());
        assertEquals(R.drawable.badge_free, badge(bonus, 0));
        assertEquals(R.drawable.badge_premium, badge(bonus, 1));
    }

    @Test
    public void tappingAFreePictureOpensItForColouring() {
        CategoryActivity activity = start();

        tap(grid(activity, 0), 0);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ColoringActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("squares", MyApplication.getInstance().getImageModel().getPicName());
    }

    @Test
    public void tappingAPremiumPictureOffersTheSubscription() {
        CategoryActivity activity = start();

        tap(grid(activity, 0), 1);

        assertNull(shadowOf(activity).getNextStartedActivity());
        SubscribeDialog offer = offer(activity);
        assertEquals("premium_picture", offer.requireArguments().getString("sourceOfOpen"));
        TextView text = offer.requireView().findViewById(R.id.textSub);
        assertTrue(text.getText().toString().contains("a week"));
    }

    @Test
    public void myTabListsAPictureWithSavedProgress() throws Exception {
        CategoryActivity activity = start();
        assertEquals(0, grid(activity, 4).getAdapter().getItemCount());

        // Opening a premium picture and leaving it saves its progress and mini picture.
        for (ImageModel model : XMLParserMainThread.getInstance(activity).getImageModels()) {
            if (model.getPicName().equals("dots")) {
                MyApplication.getInstance().setImageModel(model);
            }
        }
        ActivityController<ColoringActivity> coloring =
                Robolectric.buildActivity(ColoringActivity.class).setup();
        for (int i = 0; i < 3000 && !coloring.get().isLoadComplete(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(coloring.get().isLoadComplete());
        coloring.pause().stop().destroy();

        activity = start();
        RecyclerView my = grid(activity, 4);
        assertEquals(1, my.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(my, 0).findViewById(R.id.progressWheel).getVisibility());
        // The "my" tab shows no premium badge and opens the picture.
        assertEquals(0, badge(my, 0));
        tap(my, 0);
        assertEquals("dots", MyApplication.getInstance().getImageModel().getPicName());
    }

    @Test
    public void sliderShareButtonSharesTheStoreLink() {
        CategoryActivity activity = start();
        activity.findViewById(R.id.topPagerShare).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                activity.getString(R.string.market_url_details_prefix) + activity.getPackageName()));
    }
}
