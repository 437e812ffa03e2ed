package com.yahoo.apps.yahooapp.view.sports.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsViewModel3;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scoreboard, opened as the home sports card opens it after the card's view model fetched the scores, and the sports
 * news substream, opened by the module feed's sports card's "view more", which goes on from the card's last story.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsScreensTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theScoreboardListsTheTrendingGames() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportsAllGamesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("SPORTS_CARD_POS", 2);
        intent.putExtras(bundle);
        org.robolectric.android.controller.ActivityController<SportsAllGamesActivity> controller = Robolectric.buildActivity(SportsAllGamesActivity.class, intent).setup();
        SportsAllGamesActivity activity = controller.get();
        ViewModelProviders.of(activity, activity.viewModelFactory).get(SportsViewModel3.class).loadData();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("VRO"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("SCOREBOARD: " + texts);
        // The trending games of stubs/data/sports.json, by team abbreviation: Harbourton's 2-1 final
        // against Sunvale, then Sunvale's coming game at Valley Rovers with both teams' records.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("SUN", "1", "HFC", "2", "Final", "9-6-4", "VRO", "5-10-4", "@Valley Bowl")));
        assertTrue(texts.toString(), texts.indexOf("Final") < texts.indexOf("VRO"));
        // The bar's back button shows and closes the screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.ImageView back = activity.findViewById(R.id.substreamBackButton);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0 && back.getDrawable() != null);
        back.performClick();
        assertTrue(activity.isFinishing());
        // Closing the screen clears its view models, which ends their score polling.
        controller.pause().stop().destroy();
    }

    @Test
    public void theSportsCardsViewMoreGoesOnFromItsSixthStory() throws Exception {
        // The module feed's sports card, as the main screen shows it at its first opening.
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag())
                .requireView().findViewById(R.id.recyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(sportsCard(feed)).contains("Harbour Park pitch relaid before the winter"));
        // The server's sports stories, newest first, less the one without an image (the new coach): the card shows five.
        List<String> card = ContentServerRule.texts(sportsCard(feed));
        assertTrue(card.toString(), card.contains("Harbour Park pitch relaid before the winter") && !card.contains("Sunvale captain out for six weeks"));
        // Its "view more" opens the substream, which goes on from the sixth.
        shadowOf(main).clearNextStartedActivities();
        sportsCard(feed).findViewById(R.id.module_footer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SportsSubStreamActivity activity = Robolectric.buildActivity(SportsSubStreamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Sunvale captain out for six weeks"));
        List<String> texts = ContentServerRule.texts(list);
        System.out.println("SPORTS SUBSTREAM: " + texts);
        assertTrue(texts.toString(), texts.contains("Sunvale captain out for six weeks") && !texts.contains("Harbour Park pitch relaid before the winter"));
    }

    /** The feed's sports card, scrolled into view, or the feed itself while it has none. */
    private static android.view.View sportsCard(RecyclerView feed) {
        List<com.yahoo.apps.yahooapp.view.base.ModuleItem2> items = ((com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals("SPORTS")) {
                feed.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                if (holder != null) return holder.itemView;
            }
        }
        return feed;
    }
}
