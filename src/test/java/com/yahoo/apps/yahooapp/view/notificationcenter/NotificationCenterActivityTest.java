package com.yahoo.apps.yahooapp.view.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ContentServerRule.Runner.class)
public class NotificationCenterActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Two top stories received are listed, newest first; one of a type the list doesn't know is left out. */
    @Test
    public void receivedTopStoriesListedAndOpened() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        YahooAppRoomDatabase database = Room.databaseBuilder(context, YahooAppRoomDatabase.class, context.getString(R.string.DB_NAME))
                .allowMainThreadQueries().build();
        database.notificationDao().insertNotifications(Arrays.asList(
                new NotificationCenterEntity("top_story", "Harbour bridge reopens", "", null, now + 60, "\"uuid-1\"", "", "news"),
                new NotificationCenterEntity("top_story", "Ferry timetable changes", "", null, now + 120, "\"uuid-2\"", "", "news"),
                new NotificationCenterEntity("weekly_digest", "Not listed", "", null, now + 90, "\"uuid-3\"", "", "")));
        database.close();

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
        assertEquals(true, texts.indexOf("Ferry timetable changes") >= 0 && texts.indexOf("Ferry timetable changes") < texts.indexOf("Harbour bridge reopens"));
        list.getChildAt(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
