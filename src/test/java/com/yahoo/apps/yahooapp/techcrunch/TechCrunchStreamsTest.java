/*
 * Starts MainActivity with the content server rule in place and two topics saved as chosen. The
 * bottom navigation is then switched to the For You tab and then to the Extra Crunch tab. For each
 * tab, storiesOf waits until the fragment found by the tab's tag shows a given set of texts, then
 * returns all texts of its view for the containment check. The preferences are written before the
 * activity is built, so they are in place when it starts.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The For You and Extra Crunch tabs list their streams (TechCrunchViewModel2.loadForYou with the topics
 * chosen, refreshExtraCrunch) from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class TechCrunchStreamsTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theForYouAndExtraCrunchTabsListTheirStories() throws Exception {
        // Two topics chosen in an earlier session, past the topics onboarding.
        SharedPreferences prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // Marking the onboarding as shown lets the For You tab open on its stream instead of the
        // topic picker.
        prefs.edit().putBoolean("techcrunch_for_you_topic_onboarding_shown", true).commit();
        TechCrunchTopicsStore.saveSelectedTopics(prefs, List.of(new TechCrunchTopicItem("Space", ""), new TechCrunchTopicItem("Science", "")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        // The two topic names and one story title must appear among the tab's texts.
        List<String> forYouTexts = List.of("Space", "Science", "Comet brightens over the northern sky");
        List<String> forYou = storiesOf(activity, MainActivity.FragmentTag.TechCrunchForYouFragmentTag, forYouTexts);
        // containsAll allows other texts too. On failure the message lists everything that was
        // shown.
        assertTrue(forYou.toString(), forYou.containsAll(forYouTexts));

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getExtraCrunchId());
        List<String> extraCrunchTexts = List.of("Comet brightens over the northern sky",
                "Harbour city opens its new ferry line", "Late goal sends the home side to the cup final");
        List<String> extraCrunch = storiesOf(activity, MainActivity.FragmentTag.ExtraCrunchFragmentTag, extraCrunchTexts);
        assertTrue(extraCrunch.toString(), extraCrunch.containsAll(extraCrunchTexts));
    }

    /** The texts of the tab's page once it shows all the given texts (at most idleUntil's bound). */
    private static List<String> storiesOf(MainActivity activity, MainActivity.FragmentTag tag, List<String> shown) throws InterruptedException {
        // A one-element array lets the lambda store the fragment it finds for use after idleUntil
        // returns, since a lambda can only capture effectively final locals.
        Fragment[] fragment = new Fragment[1];
        ContentServerRule.idleUntil(() -> {
            // Looked up again on every pass because the fragment may not be added yet when waiting
            // starts.
            fragment[0] = activity.getSupportFragmentManager().findFragmentByTag(tag.getTag());
            return fragment[0] != null && fragment[0].getView() != null
                    && ContentServerRule.texts(fragment[0].getView()).containsAll(shown);
        });
        // requireView throws if the fragment has no view. Otherwise every text of the page is
        // returned, not only the awaited ones.
        return ContentServerRule.texts(fragment[0].requireView());
    }
}
