package com.yahoo.apps.yahooapp.view.sports.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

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
 * The scoreboard and the sports news substream, opened as the home sports card opens them, after the
 * card's view model fetched the scores, or the module feed's first opening the stories (both screens read what is stored).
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
    public void theSportsSubstreamListsTheStoriesPastTheCard() throws Exception {
        // The main screen shows the module feed, whose first opening fetches the sports stories.
        LocalContentServer.startWorkManager();
        Robolectric.buildActivity(MainActivity.class).setup().get().loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        // As NewsModuleViewHolder.openSubstream builds it for SportsCardViewHolder ("see more").
        Intent intent = ContentServerRule.substreamIntent(SportsSubStreamActivity.class, "Sports", "sports", "sports-card", "sports-stream");
        SportsSubStreamActivity activity = Robolectric.buildActivity(SportsSubStreamActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Rain delays the Valley Bowl fixture"));
        List<String> texts = ContentServerRule.texts(list);
        System.out.println("SPORTS SUBSTREAM: " + texts);
        // The server's sports stories, newest first: the one without an image (the new coach) is not kept, the card
        // reads the ten newest kept ones (the tenth: the striker's award), the substream the two after them.
        assertTrue(texts.toString(), texts.indexOf("Harbourton women go top of their league") >= 0
                && texts.indexOf("Harbourton women go top of their league") < texts.indexOf("Rain delays the Valley Bowl fixture"));
        assertFalse(texts.toString(), texts.contains("Valley Rovers striker wins player of the month"));
        assertFalse(texts.toString(), texts.contains("Valley Rovers name a new head coach"));
    }
}
