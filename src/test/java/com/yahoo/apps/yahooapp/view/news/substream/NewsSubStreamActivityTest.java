/*
 * Drives the home feed to its News card, then into the substream screen the card's footer opens,
 * and checks that the two split the news stream between them. newsCard scrolls the feed to the
 * item keyed NEWS and falls back to the feed itself, so the text polls keep running until the card
 * is bound. The intent started by the footer click is taken from the main activity's shadow and
 * used to build NewsSubStreamActivity, since Robolectric only records the start.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module feed's News card shows the news stream's need-to-know items; its "view more" lists the stream's other stories. */
@RunWith(RobolectricTestRunner.class)
public class NewsSubStreamActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theNewsCardsViewMoreListsTheStoriesTheCardDoesNotShow() throws Exception {
        // Set up before MainActivity is built, ahead of anything the app schedules at launch.
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        // The card's need-to-know stories, which the card must show and the substream must not.
        List<String> cardStories = List.of("Comet brightens over the northern sky", "Late goal sends the home side to the cup final", "Bakeries report record bread prices");
        // Until the card is bound, newsCard returns the feed, whose texts lack these titles, so
        // the poll waits instead of failing.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(newsCard(feed)).containsAll(cardStories));
        List<String> card = ContentServerRule.texts(newsCard(feed));
        // Drop the starts MainActivity recorded during setup, so the next started activity is the
        // one the footer click fires.
        shadowOf(main).clearNextStartedActivities();
        newsCard(feed).findViewById(R.id.module_footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Building the activity from the recorded intent gives the substream the same extras the
        // footer sent.
        NewsSubStreamActivity activity = Robolectric.buildActivity(NewsSubStreamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> otherStories = List.of("Harbour city opens its new ferry line", "Students build a weather station from spare parts");
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).containsAll(otherStories));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("NEWS CARD: " + card + "\nNEWS SUBSTREAM: " + texts);
        // The stories that are not need-to-know items, and none of the card's.
        assertTrue(texts.toString(), texts.containsAll(otherStories));
        for (String title : cardStories) {
            assertTrue(card.toString(), card.contains(title));
            assertTrue(texts.toString(), !texts.contains(title));
        }
    }

    /** The feed's News card, scrolled into view, or the feed itself while it has none. */
    private static View newsCard(RecyclerView feed) {
        List<StreamItem> items = ((HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            // Matches on the item key, not the type; if the holder at a NEWS position is not bound
            // yet, the loop goes on to later items.
            if (items.get(i).getKey().equals("NEWS")) {
                feed.scrollToPosition(i);
                // Running the main looper for 100 ms lets the scroll lay out the row, so its view
                // holder can exist.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                if (holder != null) return holder.itemView;
            }
        }
        // Returning the feed, not null, lets the text polls run while the card is absent, since
        // none of the card titles are in it.
        return feed;
    }
}
