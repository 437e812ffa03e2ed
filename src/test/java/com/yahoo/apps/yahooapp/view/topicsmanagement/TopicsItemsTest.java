/*
 * Checks, under Robolectric, the topic helpers one test at a time. It covers choosing a topic
 * row's image URL from a server Image's resolutions, carrying a TopicsBaseItem through a Parcel,
 * and TopicsConfig's namespace and type mapping, staleness check and unread-count timestamp. It
 * also checks the key, namespace and title that discover categories carry. The tests share no
 * state; two take the Robolectric application as their Context.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.yahoo.apps.yahooapp.model.remote.model.common.Image;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.EntertainmentCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.SportsCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Topic rows built from server images, handed between screens, and the namespaces they follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicsItemsTest {

    @Test
    public void imageUrlPrefersAspectFillThenOriginal() {
        Image.Resolution original = new Image.Resolution(10, "original", "http://127.0.0.1/o.jpg", 10);
        Image.Resolution fill = new Image.Resolution(132, "aspect-fill-132", "http://127.0.0.1/f.jpg", 132);
        // Same aspect-fill tag as fill but no URL, so it cannot be picked and the lookup must fall
        // back.
        Image.Resolution emptyFill = new Image.Resolution(132, "aspect-fill-132", null, 132);
        // original comes first and a null sits in the list, yet the fill URL is expected: nulls
        // are skipped and the aspect-fill tag wins over list order.
        assertEquals("http://127.0.0.1/f.jpg", TopicsBaseItem.Companion.getImageUrl(
                new Image(null, null, null, null, Arrays.asList(original, null, fill))));
        // With the aspect-fill entry's URL null, the original resolution's URL is the answer.
        assertEquals("http://127.0.0.1/o.jpg", TopicsBaseItem.Companion.getImageUrl(
                new Image(null, null, null, null, Arrays.asList(emptyFill, original))));
        // A null image gives an empty string, not null, so callers can use the result without a
        // null check.
        assertEquals("", TopicsBaseItem.Companion.getImageUrl(null));
    }

    @Test
    public void followStateSurvivesParcel() {
        // Sets enabled true, position 3 and the sports client namespace, the values checked after
        // the round trip.
        TopicsBaseItem item = new TopicsBaseItem("t1", "team", "Home Team", "HT", "", true,
                TopicsConfig.ClientNamespace.sports.clientNamespace, 3, false);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the reader would begin at the end of what was written
        // and read nothing.
        parcel.setDataPosition(0);
        TopicsBaseItem copy = (TopicsBaseItem) TopicsBaseItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("t1", copy.id);
        assertTrue(copy.enabled);
        assertEquals("sports", copy.namespace);
        assertEquals(3, copy.position);
    }

    @Test
    public void namespacesAndUnreadStamp() {
        // An unknown namespace must not be accepted, and sports is kept out of the "other" set
        // while entertainment is in it.
        assertFalse(TopicsConfig.getClientNamespaces().contains("unknown"));
        assertFalse(TopicsConfig.getOtherClientNamespaces().contains("sports"));
        assertTrue(TopicsConfig.getOtherClientNamespaces().contains("entertainment"));
        // The upper-case type "TEAM" is expected to map to the sports namespace.
        assertEquals("sports", TopicsConfig.getNamespace("TEAM"));
        assertEquals("wiki", TopicsConfig.getType("person"));
        // Stamps are in epoch seconds: 0 counts as stale, the current time divided by 1000 does
        // not.
        assertTrue(TopicsConfig.isStale(0));
        assertFalse(TopicsConfig.isStale(System.currentTimeMillis() / 1000));

        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("topics", Context.MODE_PRIVATE);
        // The saved value is read back with a default of 0, so a missing write fails the check.
        TopicsConfig.saveUnreadCount(prefs, 1234L);
        assertEquals(1234L, prefs.getLong(TopicsConfig.KEY_UNREAD_COUNTS_TIMESTAMP, 0));
    }

    @Test
    public void discoverCategoriesCarryTheirNamespace() {
        Context context = RuntimeEnvironment.getApplication();
        DiscoverCategory sports = new SportsCategory(context);
        DiscoverCategory news = new EntertainmentCategory(context);
        assertEquals(TopicViewType.DISCOVER_TOPICS, sports.getType());
        assertEquals("sports", sports.getClientNamespace());
        assertEquals(context.getString(com.yahoo.apps.yahooapp.R.string.popular_sports_topics), sports.getTitle());
        // The entertainment category is keyed "persons" yet reports the entertainment namespace.
        assertEquals("persons", news.getKey());
        assertEquals("entertainment", news.getClientNamespace());
    }
}
