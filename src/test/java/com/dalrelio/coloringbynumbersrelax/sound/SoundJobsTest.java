package com.dalrelio.coloringbynumbersrelax.sound;

import android.os.Looper;

import com.dalrelio.coloringbynumbersrelax.CategoryActivity;
import com.dalrelio.coloringbynumbersrelax.ColoringActivity;
import com.dalrelio.coloringbynumbersrelax.MyApplication;
import com.dalrelio.coloringbynumbersrelax.R;
import com.dalrelio.coloringbynumbersrelax.parser.XMLParserMainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The click and win sounds, played from the screens that make them.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundJobsTest {

    private static CategoryActivity startCategory() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void musicButtonClicks() {
        CategoryActivity activity = startCategory();
        ShadowSoundPool pool = shadowOf(Sound.getInstance(activity).getSoundPool());
        pool.clearPlayed();

        activity.findViewById(R.id.musicOnOff).performClick();

        assertTrue(pool.wasResourcePlayed(R.raw.click));
        assertFalse(pool.wasResourcePlayed(R.raw.win));
    }

    @Test
    public void finishedPictureWins() throws InterruptedException {
        CategoryActivity category = startCategory();
        MyApplication.getInstance().setImageModel(
                XMLParserMainThread.getInstance(category).getImageModels().get(0));
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class).setup().get();
        for (int i = 0; i < 3000 && !activity.isLoadComplete(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowSoundPool pool = shadowOf(Sound.getInstance(activity).getSoundPool());
        pool.clearPlayed();

        activity.dropConfetti();

        assertTrue(pool.wasResourcePlayed(R.raw.win));
    }
}
