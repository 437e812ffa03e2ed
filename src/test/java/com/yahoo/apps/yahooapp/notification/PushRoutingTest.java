/*
 * Feeds made-up push messages into the push library's message entry point and then reads what the
 * shadow notification manager holds. Each message carries the app's filter value, a channel, a
 * notification id in rmeta and a JSON payload. The first test sets up the notification channels,
 * seeds three coupons and sends ten pushes. After polling, it maps each notification title to its
 * channel and to the class its tap opens, checks that no notification lacks a created channel, and
 * checks the coupon count. The second test pushes on a channel the app has no screen for and waits
 * for the notification under the hash of its plid.
 */
package com.yahoo.apps.yahooapp.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.util.LocationUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Pushes arrive as the push service hands them to the app (the app's filter on app_identifier, set up
 * by YahooApp's start); each channel raises its notification, on a channel the app created, whose tap
 * opens the channel's screen. The expiring-coupon push counts the inbox coupons that expire today.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * The Robolectric application, also used to resolve the filter string resource in push.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachChannelRaisesItsNotificationThatOpensItsScreen() throws Exception {
        // Runs the main-looper tasks posted during the app's start before any setup or push
        // happens.
        shadowOf(Looper.getMainLooper()).idle();
        // LocationUtils keeps the preferences it first read; a WOEID an earlier test saved there goes.
        LocationUtils.saveWoeid("");
        // Subscribed: a successful subscription sets up the notification channels.
        ComponentHolder.Companion.getComponent().getPushSubscriptionManager().setupNotifications();
        // Two coupons of the inbox, stored by its last fetch, expire today, one later.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The coupons are inserted through the DAO on the io scheduler, and the call blocks until
        // they are stored, so they exist before the coupon push is handled. Two carry today's date
        // in yyyy-MM-dd form and one a far-future date.
        CouponDao coupons = ComponentHolder.Companion.getComponent().getCouponRepository().couponDao;
        Completable.fromAction(() -> coupons.insertAll(List.of(
                new CouponEntity("card-1", "http://127.0.0.1/deals/1", "Boots", "$40", "Outlet", "", today, false),
                new CouponEntity("card-2", "http://127.0.0.1/deals/2", "Coffee", "$4", "Roasters", "", today, false),
                new CouponEntity("card-3", "http://127.0.0.1/deals/3", "Groceries", "$0", "Grocer", "", "2099-01-31", false))))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // Every title is distinct because the results below are keyed by notification title.
        push("breaking_news", story("uuid-breaking", "Storm reaches the coast", "Stay inside"));
        push("frontpage_needtoknow_app", story("uuid-ntk", "Rates held", "The bank waits"));
        push("frontpage_justforyou_app", story("uuid-jfy", "New phones reviewed", "Three picks"));
        push("top_story", story("uuid-top", "Election day", "Polls open at seven"));
        // The morning brief, deal of the day and special coverage payloads carry no contentUUID,
        // unlike the article channels.
        push("frontpage_morningbrief_app", story(null, "Your morning brief", "Five things to know"));
        push("frontpage_dealoftheday_app", story(null, "Half off headphones", "Today only"));
        push("frontpage_videooftheday_app", story("video-uuid", "Whale breaches", "Watch the clip"));
        // put returns the same JSONObject, so list_id is added to the payload that story built.
        push("frontpage_specialcoverage_app", story(null, "Election night live", "Results as they come").put("list_id", "list-7"));
        // The coupon push carries only a publish time. Its text is built from the coupons stored
        // above.
        push("yahooapp/expiring-coupon", new JSONObject().put("publish_time", "1600000000"));
        // A harmless mistake the code checks for: an article push without its content uuid shows nothing.
        push("breaking_news", story(null, "Lost story", "No uuid"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        long deadline = System.currentTimeMillis() + 15_000;
        // Loops for up to fifteen seconds, until nine notifications exist and the coupon
        // notification, posted under id 2000, is present. It also ends on timeout, leaving the
        // assertions to report what is missing.
        while ((shadow.size() < 9 || shadow.getNotification(2000) == null) && System.currentTimeMillis() < deadline) {
            // The coupon count is delivered on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra wait lets any notification posted after the ninth still land in the map below.
        Thread.sleep(300);
        // Keyed by title, so two notifications sharing a title would leave only one entry.
        Map<String, String> opens = new HashMap<>();
        List<String> withoutChannel = new ArrayList<>();
        for (Notification n : shadow.getAllNotifications()) {
            // Android 8+ drops a notification posted to a channel that was not created.
            if (manager.getNotificationChannel(n.getChannelId()) == null) withoutChannel.add(n.getChannelId());
            // getSavedIntents gives the intents behind the tap's PendingIntent. The last one is
            // taken as the screen the tap opens.
            Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
            opens.put(n.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString(),
                    n.getChannelId() + " " + intents[intents.length - 1].getComponent().getShortClassName());
        }
        // Each value pairs the channel the notification was posted on with the activity its tap
        // opens. That channel can differ from the push channel: the need-to-know and just-for-you
        // pushes post on shorter channel ids.
        Map<String, String> expected = new HashMap<>();
        expected.put("Storm reaches the coast", "breaking_news .view.common.NewsArticleActivity");
        expected.put("Rates held", "need_to_know .view.common.NewsArticleActivity");
        expected.put("New phones reviewed", "just_for_you .view.common.NewsArticleActivity");
        expected.put("Election day", "top_story .view.common.NewsArticleActivity");
        expected.put("Your morning brief", "frontpage_morningbrief_app .view.morningbrief.MorningBriefActivity");
        expected.put("Half off headphones", "frontpage_dealoftheday_app .view.dotd.substream.DotdSubStreamActivity");
        expected.put("Whale breaches", "frontpage_videooftheday_app .video.YahooAppLightboxActivity");
        expected.put("Election night live", "frontpage_specialcoverage_app .view.morningbrief.MorningBriefActivity");
        expected.put("Coupons for you", "yahooapp/expiring-coupon .view.coupon.morescreen.CouponMoreActivity");
        assertEquals(expected, opens);
        assertEquals(List.of(), withoutChannel);
        // Two of the three stored coupons carry today's date, giving a count of 2. The 2099 coupon
        // is not counted.
        assertEquals("2 coupons in your inbox", shadow.getNotification(2000).extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }

    @Test
    public void pushOnAnotherChannelIsShownAsBreakingNewsUnderItsArticleUuid() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ComponentHolder.Companion.getComponent().getPushSubscriptionManager().setupNotifications();
        // A channel the app has no screen of its own for; plid is the article's uuid.
        push("aol_breaking_news", new JSONObject().put("plid", "uuid-bridge-story")
                .put("title", "Bridge reopens").put("alert", "Traffic flows again"));

        ShadowNotificationManager shadow = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification id is the String.hashCode of the plid, which lets the test look it up
        // directly.
        int id = "uuid-bridge-story".hashCode();
        long deadline = System.currentTimeMillis() + 10_000;
        // Drains the main looper each pass until that id appears or ten seconds pass.
        while (shadow.getNotification(id) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification shown = shadow.getNotification(id);
        assertNotNull("the breaking news is not shown", shown);
        assertEquals("Bridge reopens", shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("breaking_news", shown.getChannelId());
    }

    /**
     * publish_time is fixed epoch seconds, sent as a string. contentUUID is added only when a uuid
     * is given, which is how callers build the no-uuid cases.
     */
    private static JSONObject story(String uuid, String title, String body) throws Exception {
        JSONObject story = new JSONObject().put("title", title).put("body", body).put("publish_time", "1600000000");
        return uuid == null ? story : story.put("contentUUID", uuid);
    }

    private void push(String channel, JSONObject payload) throws Exception {
        // Builds the message as the push service delivers it. The filter value comes from
        // resources so the app's filter accepts it. rmeta's nid is n- plus the channel, for
        // example n-top_story, and the payload is sent as a JSON string.
        RemoteMessage message = new RemoteMessage.Builder("app@push")
                .addData("app_identifier", context.getString(com.yahoo.apps.yahooapp.R.string.SHADOWFAX_APP_FILTER_VALUE))
                .addData("channel", channel)
                .addData("rmeta", "{\"nid\":\"n-" + channel + "\"}")
                .addData("data", payload.toString())
                .build();
        // Handed to the library on the test thread. Results can arrive later, which is why the
        // tests poll.
        FlurryFCMNotification.getInstance().onMessageReceived(message);
    }
}
