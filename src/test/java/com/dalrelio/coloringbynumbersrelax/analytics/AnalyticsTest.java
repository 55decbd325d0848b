/*
 * Tests hand Analytics an ILogSend dynamic proxy that records each call as its method name plus
 * its arguments. They then compare the whole recorded sequence, which checks the counter values
 * sent and the reports that must appear only once.
 */
package com.dalrelio.coloringbynumbersrelax.analytics;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * What Analytics counts and what it reports only once.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final List<String> sent = new ArrayList<>();
    private Context context;
    private Analytics analytics;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each call is stored as name plus Arrays.toString of its arguments, for example
        // "firstColorInPalette[cat, 3]"; a call with no arguments gives "name[]". Returning null
        // works only for void or reference return types, because a primitive return would fail on
        // unboxing.
        ILogSend recorder = (ILogSend) Proxy.newProxyInstance(ILogSend.class.getClassLoader(),
                new Class<?>[]{ILogSend.class}, (proxy, method, args) -> {
                    sent.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
                    return null;
                });
        analytics = Analytics.getInstance(context, recorder);
    }

    @Test
    public void picturesAreCountedAndTheFirstFinishReportedOnce() {
        analytics.startNewPicture();
        analytics.startNewPicture();
        analytics.checkFirstLevelFinish("cat");
        analytics.finishPicture();
        analytics.checkFirstLevelFinish("dog");
        analytics.finishPicture();

        assertEquals(Arrays.asList("startNewPicture[1]", "startNewPicture[2]",
                "firstLevelFinish[cat]", "finishPicture[1]", "finishPicture[2]"), sent);
    }

    @Test
    public void onlyTheFirstColourOfANewPictureIsReported() {
        analytics.startNewPicture();
        analytics.firstColorInPalette("cat", 3);
        analytics.firstColorInPalette("cat", 1);
        analytics.startNewPicture();
        analytics.firstColorInPalette("dog", 2);

        assertEquals(Arrays.asList("startNewPicture[1]", "firstColorInPalette[cat, 3]",
                "startNewPicture[2]", "firstColorInPalette[dog, 2]"), sent);
    }

    @Test
    public void aCancelledSubscriptionIsReportedOnceUntilANewOne() {
        analytics.finishPicture();
        analytics.subscribedCanceled(context);
        analytics.subscribedCanceled(context);
        analytics.subscribedPaid("banner", context);
        analytics.subscribedCanceled(context);

        assertEquals(Arrays.asList("finishPicture[1]", "subscribedCanceled[1]",
                "subscribedPaid[banner, 1]", "subscribedCanceled[1]"), sent);
    }
}
