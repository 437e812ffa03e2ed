package com.yahoo.apps.yahooapp.view.reorder;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.ModuleItem2;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The module feed (HomeFragment, loaded by MainActivity.loadFragment) holds the modules of
 * default_config.json's order with their data from the content server. Waits for: the assets in the
 * resource APK (app/aapt.sh -A), SponsoredAdManager.pollAd taking a null ad id, and
 * HomeModuleLoader adding the deal of the day, did-you-know and insight items (/tmp/s7/requests.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedModulesTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theFeedShowsHoroscopeFactsAndInsights() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        List<String> keys = new ArrayList<>();
        ContentServerRule.idleUntil(() -> {
            keys.clear();
            RecyclerView feed = activity.findViewById(R.id.recyclerView);
            if (feed != null) for (ModuleItem2 item : ((HomeAdapter) feed.getAdapter()).getItems()) keys.add(item.getKey());
            return keys.contains("JUST_FOR_FUN") && keys.contains("INSIGHT");
        });
        System.out.println("HOME FEED: " + keys);
        assertTrue(keys.toString(), keys.contains("HOROSCOPE") && keys.contains("JUST_FOR_FUN") && keys.contains("INSIGHT")
                && keys.contains("DEAL_OF_THE_DAY"));
        // The order is the config's: sports before horoscope, horoscope before the facts.
        assertTrue(keys.toString(), keys.indexOf("SPORTS") < keys.indexOf("HOROSCOPE") && keys.indexOf("HOROSCOPE") < keys.indexOf("JUST_FOR_FUN"));
    }
}
