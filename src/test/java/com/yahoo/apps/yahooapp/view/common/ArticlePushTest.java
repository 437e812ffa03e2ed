package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** An article push, handed in as the push service delivers it, opens its story by id from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePushTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void anArticlePushOpensItsStoryById() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        dropEarlierApplicationsPushState();
        shadowOf(Looper.getMainLooper()).idle();
        ComponentHolder.Companion.getComponent().getPushSubscriptionManager().setupNotifications();
        JSONObject story = new JSONObject().put("title", "Cup final").put("body", "A late goal")
                .put("publish_time", "1600000000").put("contentUUID", "a1f0c2de-0003-4c1e-9d2a-000000000003");
        FlurryFCMNotification.getInstance().onMessageReceived(new RemoteMessage.Builder("app@push")
                .addData("app_identifier", context.getString(R.string.SHADOWFAX_APP_FILTER_VALUE))
                .addData("channel", "top_story").addData("rmeta", "{\"nid\":\"n-top\"}").addData("data", story.toString()).build());
        ShadowNotificationManager shadow = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ContentServerRule.idleUntil(() -> shadow.size() > 0);
        Intent[] intents = shadowOf(shadow.getAllNotifications().get(0).contentIntent).getSavedIntents();
        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, intents[intents.length - 1]).setup().get();
        ContentServerRule.idleUntil(() -> screen.isFinishing() || screen.findViewById(R.id.tv_article_title) != null);
        assertEquals("Late goal sends the home side to the cup final",
                ((TextView) screen.findViewById(R.id.tv_article_title)).getText().toString());
    }

    /**
     * The process keeps one push client and one list of the story ids pushed lately. Each application start adds its
     * filter to the client, so an earlier test's application (with its own context and repositories) would take this
     * push first; and a story id an earlier test pushed counts as a repeat, which shows nothing. Only this
     * application's filter, the last one added, stays, and the list starts empty.
     */
    private static void dropEarlierApplicationsPushState() throws ReflectiveOperationException {
        FlurryFCMNotification client = FlurryFCMNotification.getInstance();
        Field filtersField = FlurryFCMNotification.class.getDeclaredField("filters");
        filtersField.setAccessible(true);
        synchronized (client) {
            Map<?, ?> filters = (Map<?, ?>) filtersField.get(client);
            Object last = null;
            for (Object id : filters.keySet()) last = id;
            filters.keySet().retainAll(Collections.singleton(last));
        }
        Field recent = NotificationHelper.class.getDeclaredField("recentUuidHashes");
        recent.setAccessible(true);
        ((List<?>) recent.get(null)).clear();
    }
}
