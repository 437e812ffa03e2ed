/*
 * Exercises NotificationCenterActivity with the weather package's ContentServerRule, its runner
 * and its settle helper, and reuses WeatherDetailActivityTest.collect to gather the texts under a
 * view. Before the activity starts, each test writes a first-launch timestamp two days back into
 * the app's shared preferences; the second test also stores coupons through the coupon DAO. After
 * settling, the list is measured and laid out by hand at 1080 by 1920 so its children exist.
 * Texts, row counts and the activities that clicks start are then checked against the shadow's
 * recorded starts.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ContentServerRule.Runner.class)
public class NotificationCenterActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /**
     * The notifications the server sent in the last week are stored and listed, newest first; one sent before the
     * app's first launch is left out.
     */
    @Test
    public void sentNotificationsListedAndOpened() {
        Context context = RuntimeEnvironment.getApplication();
        // Seconds, not milliseconds, to match the stored first_launch_timestamp; 2 * 86400 is two
        // days, so with now at N the cutoff is N - 172800.
        long now = System.currentTimeMillis() / 1000;
        // The app was first launched two days ago: the server's notification of 60 hours ago predates it.
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putLong("first_launch_timestamp", now - 2 * 86400).commit();

        Intent intent = new Intent(context, NotificationCenterActivity.class);
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class, intent).setup().get();
        // Lets the server fetch and the storing finish before the list is read.
        ContentServerRule.settle(30);
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        // Two rows: the notifications from the last week, minus the one that predates the first
        // launch.
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no children, so collect and
        // getChildAt(0) would find nothing.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        com.yahoo.apps.yahooapp.view.weather.WeatherDetailActivityTest.collect(list, texts);
        System.out.println("NOTIFICATIONS: " + texts);
        // Newest first: the later story must be present and come before the earlier one.
        assertEquals(true, texts.indexOf("Late goal sends the home side to the cup final") >= 0
                && texts.indexOf("Late goal sends the home side to the cup final") < texts.indexOf("Comet brightens over the northern sky"));
        list.getChildAt(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Inbox coupons that expire today head the list as one notification naming their providers (one expiring later
     * stays out), and it opens the coupons screen; the top story below it opens its article.
     */
    @Test
    public void couponsExpiringTodayHeadTheListAndOpenTheCouponsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putLong("first_launch_timestamp", System.currentTimeMillis() / 1000 - 2 * 86400).commit();
        // Formatted in the default time zone, so the coupons below fall on the local calendar day:
        // one dated plainly today, one at the end of today in timestamp form, and one far off that
        // must stay out.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        // Stored as the inbox coupon fetch stores them (off the main thread, as Room asks).
        Thread store = new Thread(() -> ComponentHolder.Companion.getComponent().getCouponRepository().couponDao.insertAll(java.util.Arrays.asList(
                new CouponEntity("card-101", "http://127.0.0.1/deals/card-101", "20% off winter boots", "$48", "Boot Barn Outlet", "", today, false),
                new CouponEntity("card-103", "http://127.0.0.1/deals/card-103", "Two coffees for one", "$4", "Harbour Roasters", "", today + "T23:59:59Z", false),
                new CouponEntity("card-102", "http://127.0.0.1/deals/card-102", "Free delivery", "$0", "Corner Grocer", "", "2099-02-15", false))));
        store.start();
        // Joining before the activity is built means the rows are in the table when the list
        // loads.
        store.join();

        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent(context, NotificationCenterActivity.class)).setup().get();
        ContentServerRule.settle(30);
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        com.yahoo.apps.yahooapp.view.weather.WeatherDetailActivityTest.collect(list.getChildAt(0), texts);
        System.out.println("COUPON NOTIFICATION: " + texts);
        // Three rows: the single coupon notification on top of the two rows the first test sees.
        assertEquals(3, list.getAdapter().getItemCount());
        // Both of today's providers are named in one row, in this order, and the provider whose
        // coupon expires later is absent.
        assertEquals(true, texts.toString().contains("Boot Barn Outlet, Harbour Roasters") && !texts.toString().contains("Corner Grocer"));

        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded start, so the check after the second click
        // sees only that click's intent.
        assertEquals(CouponMoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        assertEquals(NewsArticleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
