package com.yahoo.apps.yahooapp.model.remote.model.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The notification center stores each notification's content as JSON in its table and reads it
 * back from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationContentTest {

    @Test
    public void contentStoredAsJsonReadsBackAndBadJsonGivesNull() {
        NotificationContent deal = new NotificationContent("u1", "https://example.com/d", "Deal", "half off",
                "5.00", "dotd", "10.00", "5.00", "2027-01-02", "2027-01-01");
        NotificationContent coupon = new NotificationContent("u2", null, "Coupon", null, null, "coupon",
                null, null, null, null);

        assertEquals(deal, NotificationContent.Companion.fromJson(NotificationContent.Companion.toJson(deal)));
        assertEquals(coupon, NotificationContent.Companion.fromJson(NotificationContent.Companion.toJson(coupon)));
        // A harmless mistake: a truncated row is logged and read as no content.
        assertNull(NotificationContent.Companion.fromJson("{\"uuid\":\"u1\",\"title\""));
        assertNull(NotificationContent.Companion.fromJson(null));
    }
}
