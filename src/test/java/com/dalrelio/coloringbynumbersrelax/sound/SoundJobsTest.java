/*
 * Opens CategoryActivity, reads the pool that Sound plays through via its private soundPool field,
 * and clears the pool's record. It then clicks the music toggle and checks that the click sound
 * played and the win sound did not.
 */
package com.dalrelio.coloringbynumbersrelax.sound;

import android.media.SoundPool;
import android.os.Looper;

import com.dalrelio.coloringbynumbersrelax.CategoryActivity;
import com.dalrelio.coloringbynumbersrelax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The click sound, played from the screen that makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundJobsTest {

    @Test
    public void musicButtonClicks() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Field soundPool = Sound.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        // The pool is taken from Sound.getInstance(activity), so the test sees whatever instance
        // the screen plays through.
        ShadowSoundPool pool = shadowOf((SoundPool) soundPool.get(Sound.getInstance(activity)));
        // Drops any sounds played during setup, so only the click below is checked.
        pool.clearPlayed();

        activity.findViewById(R.id.musicOnOff).performClick();

        assertTrue(pool.wasResourcePlayed(R.raw.click));
        assertFalse(pool.wasResourcePlayed(R.raw.win));
    }
}
