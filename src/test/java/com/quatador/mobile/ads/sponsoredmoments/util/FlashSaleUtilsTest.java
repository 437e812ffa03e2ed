/*
 * Checks FlashSaleUtils' countdown text and background for end times set relative to the current
 * clock. countdown() gets the raw countdown text for an end time and passes it to formatCountdown,
 * whose result is the asserted string.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.quatador.mobile.ads.sponsoredmoments.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flash-sale countdown of a sponsored moment: its text by the largest unit left, and its background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashSaleUtilsTest {

    private static String countdown(long millisLeft) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The end is read from the wall clock; the extra 500 ms in each case keeps the time that
        // passes before formatting from dropping a second.
        long end = System.currentTimeMillis() + millisLeft;
        return FlashSaleUtils.formatCountdown(end, res, FlashSaleUtils.getCountdownText(end, res));
    }

    @Test
    public void countdownShowsTheUnitsLeft() {
        // 90_061_500 ms is one day (86_400_000), one hour (3_600_000), one minute (60_000) and one
        // second (1_000), plus the 500 ms margin.
        assertEquals("Ends in 1d 01:01:01", countdown(90_061_500L));
        // 7_200_500 ms is two hours with no day part, shown without a day prefix.
        assertEquals("Ends in 02:00:00", countdown(7_200_500L));
        // 300_500 ms is five minutes, shown as minutes and seconds only.
        assertEquals("Ends in 05:00", countdown(300_500L));
        // An end already in the past gives the ended text.
        assertEquals("Sale ended", countdown(-1_000L));
    }

    @Test
    public void alertBackgroundOnlyInTheLastDay() {
        // One hour left (3_600_000 ms) gets the alert background, 25 hours left (90_000_000 ms)
        // gets the standard one, and so does an end 5 ms in the past.
        assertEquals(R.drawable.flash_sale_alert_background, FlashSaleUtils.getBackgroundResId(System.currentTimeMillis() + 3_600_000L));
        assertEquals(R.drawable.flash_sale_standard_background, FlashSaleUtils.getBackgroundResId(System.currentTimeMillis() + 90_000_000L));
        assertEquals(R.drawable.flash_sale_standard_background, FlashSaleUtils.getBackgroundResId(System.currentTimeMillis() - 5L));
    }
}
