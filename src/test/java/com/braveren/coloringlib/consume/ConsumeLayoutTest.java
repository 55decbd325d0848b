/*
 * Tests the counter of a bomb tool button built from attributes: it starts at 1, has a limit of 3
 * and a recharge value of 2, and its timer value is 10, which the tests show acting as ten
 * seconds. The Robolectric main looper is advanced by hand with idleFor, so each timer step
 * happens at an exact simulated time with no real waiting. Each test sets the count itself and
 * then checks the value and the badge text.
 */
package com.braveren.coloringlib.consume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braveren.coloringlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The counter rules of a tool button: limit, recharge timer, clicks. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeLayoutTest {

    private ConsumeLayout button;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a timer value of "10", the tests expect one step after ten seconds of looper time.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.consumeType, "bomb")
                .addAttribute(R.attr.badgeStartingValue, "1")
                .addAttribute(R.attr.badgeLimitValue, "3")
                .addAttribute(R.attr.timerStartDuration, "10")
                .addAttribute(R.attr.rewardedRechargeValue, "2")
                .build();
        button = new ConsumeLayout(activity, attrs);
    }

    /**
     * Moves the main looper's simulated clock forward and runs every callback that falls due,
     * which is what drives the recharge timer.
     */
    private void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String badgeText() {
        return ((TextView) button.findViewById(R.id.consumeBadge)).getText().toString();
    }

    @Test
    public void rewardPassesTheLimitThatBoundsOnlyTheTimer() {
        // Start at the limit, 3; the reward adds 2 and gives 5, so a reward is not capped by the
        // limit.
        button.setBadgeCount(3);
        button.checkForCallback(false);
        button.incCount(button.getRewardedRechargeValue());
        assertEquals(5, button.getCurrentBadgeValue());
        assertEquals("5", badgeText());

        // Kept at the next check; no timer step while above the limit.
        button.decCount();
        // The count is now 4, still above 3: after 60 simulated seconds it stays at 4, so the
        // timer neither adds nor trims while above the limit.
        button.checkForCallback(false);
        idleSeconds(60);
        assertEquals(4, button.getCurrentBadgeValue());

        // Using the tool at 0 leaves the count at 0, never negative.
        button.setBadgeCount(0);
        button.decCount();
        assertEquals(0, button.getCurrentBadgeValue());
    }

    @Test
    public void countGrowsByOneEachPeriodWhileBelowLimit() {
        button.setBadgeCount(0);
        button.checkForCallback(false);

        // After 9 of 10 seconds nothing is added. timerReset restarts the period, so 9 more
        // seconds (18 in all) still give 0 and the tenth gives 1. Another 10 seconds give 2, and
        // 60 more stop at the limit of 3.
        idleSeconds(9);
        assertEquals(0, button.getCurrentBadgeValue());
        button.timerReset();
        idleSeconds(9);
        assertEquals(0, button.getCurrentBadgeValue());
        idleSeconds(1);
        assertEquals(1, button.getCurrentBadgeValue());
        idleSeconds(10);
        assertEquals(2, button.getCurrentBadgeValue());
        idleSeconds(60);
        assertEquals(3, button.getCurrentBadgeValue());

        // A use below the limit starts a new period.
        button.decCount();
        // decCount took 3 to 2; one full 10-second period brings it back to 3.
        idleSeconds(10);
        assertEquals(3, button.getCurrentBadgeValue());
        assertEquals("3", badgeText());
    }

    @Test
    public void clickReportsTheStateToTakeAndInactiveButtonIgnoresIt() {
        List<String> calls = new ArrayList<>();
        // Records the type, count and selected flag of each click in order.
        button.setConsumeListener((type, count, selected) -> calls.add(type + " " + count + " " + selected));
        // First click at count 1 while not selected reports the state to take, selected = true.
        // After selecting and zeroing the count, the next click reports false. Once
        // setActiveState(false) is called, the third click adds nothing.
        button.performClick();
        button.setSelectedState(true);
        button.setBadgeCount(0);
        button.performClick();
        button.setActiveState(false);
        button.performClick();
        assertEquals(Arrays.asList("BOMB 1 true", "BOMB 0 false"), calls);
    }
}
