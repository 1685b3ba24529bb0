/*
 * Checks the Utils rules that the activity tests rest on against Robolectric's initially empty
 * settings. getLight and getLightValue translate both ways between a list index and a stored
 * timeout, and isVibration reports the stored vibration value.
 */
package vn.tb.th.buttonlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lightIndexAndTimeoutMapBothWaysWithFallbacksToFive() {
        // Nothing is stored yet, so getLight falls back to index 5.
        assertEquals(5, Utils.getLight(context));
        int[] timeouts = {-1, 0, 100, 500, 1000, 1500};
        for (int index = 0; index < timeouts.length; index++) {
            assertEquals(timeouts[index], Utils.getLightValue(index));
            Utils.setLight(context, timeouts[index]);
            assertEquals(index, Utils.getLight(context));
        }
        Utils.setLight(context, 42);
        // 42 matches no entry in timeouts, and index 6 lies past its end, so both fall back to 5.
        assertEquals(5, Utils.getLight(context));
        assertEquals(5, Utils.getLightValue(6));
    }

    @Test
    public void vibrationIsOnWhenMissingAndOnlyForOne() {
        // A missing value counts as on, while any value other than 1, such as 2, counts as off.
        assertTrue(Utils.isVibration(context));
        Utils.setVibration(context, 2);
        assertFalse(Utils.isVibration(context));
        Utils.setVibration(context, 1);
        assertTrue(Utils.isVibration(context));
    }
}
