package com.dalrelio.coloringbynumbersrelax;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;
import com.popkovanton.infinitepagerlib.InfiniteFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, Robolectric: launches the activity that the manifest's
 * MAIN/LAUNCHER intent names, with the real MyApplication, brings it to resumed and prints what the
 * category screen shows. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The promo list arrives from another thread, when a promo server is set (README).
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Started " + launcher.getSimpleName() + " in "
                + activity.getApplication().getClass().getSimpleName());

        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(tabs.getPageTitle(i));
        }
        System.out.println("Tabs: " + titles);

        RecyclerView grid = activity.findViewById(R.id.rvSelection);
        String firstTag = XMLParserMainThread.getInstance(activity).getCategoryTabs().get(0).getTitle();
        System.out.println("First tab '" + firstTag + "' shows " + grid.getAdapter().getItemCount()
                + " pictures:");
        for (ImageModel model : XMLParserMainThread.getInstance(activity).getImageModels()) {
            if (model.getTags().contains(firstTag)) {
                System.out.println("  " + model.getPicName()
                        + (model.isAvailable() ? "" : " (premium)"));
            }
        }

        InfiniteFragmentPagerAdapter slider = (InfiniteFragmentPagerAdapter)
                ((ViewPager) activity.findViewById(R.id.infiniteSlider)).getAdapter();
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < slider.getCount(); i++) {
            pages.append(i == 0 ? "" : " | ").append(slider.getItem(i).getClass().getSimpleName());
        }
        System.out.println("Slider: " + pages);
    }
}
