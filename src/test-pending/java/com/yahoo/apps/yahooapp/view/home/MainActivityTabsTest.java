package com.yahoo.apps.yahooapp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's bottom tabs: each tab shows its own fragment and hides the one before. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalContentServer.settle(1500);
        BottomNavigationView navigation = activity.getBottomNavigationView();
        Fragment home = visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag);

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        LocalContentServer.settle(500);
        Fragment forYou = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouFragmentTag.getTag());
        if (forYou == null) forYou = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouTopicsOnboardingFragmentTag.getTag());
        assertNotNull(forYou);
        assertFalse(forYou.isHidden());
        assertTrue(home.isHidden());

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getExtraCrunchId());
        LocalContentServer.settle(500);
        visible(activity, MainActivity.FragmentTag.ExtraCrunchFragmentTag);
        assertTrue(forYou.isHidden());

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getVideoId());
        LocalContentServer.settle(500);
        visible(activity, MainActivity.FragmentTag.VideoHomeFragmentTag);

        // Back to Home: the same fragment shows again, its state kept.
        navigation.setSelectedItemId(YahooAppBottomNavigationView.getHomeId());
        LocalContentServer.settle(500);
        assertEquals(home, visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag));
        assertEquals(YahooAppBottomNavigationView.getHomeId(), navigation.getSelectedItemId());
    }

    private static Fragment visible(MainActivity activity, MainActivity.FragmentTag tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag.getTag());
        assertNotNull(tag.getTag(), fragment);
        assertFalse(tag.getTag(), fragment.isHidden());
        return fragment;
    }
}
