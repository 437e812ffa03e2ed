package com.yahoo.apps.yahooapp.view.sports.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsViewModel3;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scoreboard, opened as the home sports card's footer opens it, after the card's view model
 * fetched the scores (SportsAllGamesActivity only reads the stored games and refetches them every
 * interval).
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
        // Closing the screen clears its view models, which ends their score polling.
        controller.pause().stop().destroy();
    }
}
