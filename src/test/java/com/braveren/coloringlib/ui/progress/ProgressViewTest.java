/*
 * Checks the wheel's percent as the test expects it: progress times 100 over max, rounded down,
 * and 0 when max is 0.
 */
package com.braveren.coloringlib.ui.progress;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wheel's percent. */
@RunWith(RobolectricTestRunner.class)
public class ProgressViewTest {

    @Test
    public void percentIsProgressOverMaxAndZeroWithoutMax() {
        ProgressView wheel = new ProgressView(RuntimeEnvironment.getApplication());
        // A max of 0 with progress 5 must give 0, with no division by zero.
        wheel.setMaxValue(0);
        wheel.setProgress(5);
        assertEquals(0, wheel.calculateProgressInPercent());
        wheel.setMaxValue(3);
        wheel.setProgress(2);
        // 2 of 3 is 66.67 percent, which is expected to round down to 66.
        assertEquals(66, wheel.calculateProgressInPercent());
    }
}
