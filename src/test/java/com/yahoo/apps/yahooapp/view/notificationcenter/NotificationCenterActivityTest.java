package com.yahoo.apps.yahooapp.view.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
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
        long now = System.currentTimeMillis() / 1000;
        // The app was first launched two days ago: the server's notification of 60 hours ago predates it.
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putLong("first_launch_timestamp", now - 2 * 86400).commit();

        Intent intent = new Intent(context, NotificationCenterActivity.class);
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class, intent).setup().get();
        ContentServerRule.settle(30);
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        com.yahoo.apps.yahooapp.view.weather.WeatherDetailActivityTest.collect(list, texts);
        System.out.println("NOTIFICATIONS: " + texts);
        assertEquals(true, texts.indexOf("Late goal sends the home side to the cup final") >= 0
                && texts.indexOf("Late goal sends the home side to the cup final") < texts.indexOf("Comet brightens over the northern sky"));
        list.getChildAt(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
