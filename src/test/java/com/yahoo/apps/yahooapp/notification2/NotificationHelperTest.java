/*
 * Calls the notification helper's companion directly. registerUuid returns a notification id for a
 * new uuid and -1 for one already registered, and publishNotification posts under that id on the
 * named channel. The first test registers two uuids, publishes both and polls the shadow
 * notification manager until both appear. The second seeds a last-reported time in the helper's
 * preferences, calls reportPermissionStatus and checks that a report within a day leaves that time
 * unchanged.
 */
package com.yahoo.apps.yahooapp.notification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

/** A pushed article is raised once as a notification; the same uuid pushed again is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void publishesEachNewArticleOnceUnderItsUuidHash() throws Exception {
        NotificationHelper.Companion helper = NotificationHelper.Companion;
        // The id is the uuid's String.hashCode, so a story maps to the same id every time. The
        // seen uuids are kept between calls, which is why the third call below returns -1.
        int first = helper.registerUuid("uuid-first-story", "breaking_news");
        int second = helper.registerUuid("uuid-second-story", "breaking_news");
        assertEquals("uuid-first-story".hashCode(), first);
        assertNotEquals(first, second);
        // The same story pushed again is reported as a duplicate and not shown.
        assertEquals(-1, helper.registerUuid("uuid-first-story", "breaking_news"));

        // Both trailing optional arguments are null here. The second publish uses its own id, so
        // it adds a notification instead of replacing the first.
        helper.publishNotification(context, first, "breaking_news", "Storm reaches the coast",
                "Residents told to stay inside", null, null);
        helper.publishNotification(context, second, "breaking_news", "Markets close higher",
                "Tech shares lead", null, null);

        ShadowNotificationManager shadow = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls for up to ten seconds, in case publishing completes off the test thread, before
        // counting.
        while (shadow.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(2, shadow.size());
        Notification shown = shadow.getNotification(first);
        assertEquals("Storm reaches the coast",
                shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("breaking_news", shown.getChannelId());
        assertEquals("Tech shares lead",
                shadow.getNotification(second).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }

    @Test
    public void permissionStatusReportedWithinTheDayKeepsItsTime() {
        SharedPreferences prefs = context.getSharedPreferences("YahooAppNotificationPrefs", Context.MODE_PRIVATE);
        // 23 hours back keeps the stored time an hour short of a full day.
        long reported = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
        prefs.edit().putLong("notification_last_reported", reported).commit();
        // Reported 23 hours ago: nothing is reported now, so the day still counts from then.
        NotificationHelper.Companion.reportPermissionStatus(context);
        assertEquals(reported, prefs.getLong("notification_last_reported", 0));
    }
}
