package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's "Manage your topics" lists the topics; the one tapped there makes the For You tab's stream. */
@RunWith(RobolectricTestRunner.class)
public class ForYouTopicsTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void aTopicChosenFromTheDrawerMakesTheForYouStream() throws Exception {
        LocalContentServer.startWorkManager();
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putBoolean("techcrunch_for_you_topic_onboarding_shown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        shadowOf(main).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_MANAGE_TOPICS.ordinal(), 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TechCrunchTopicActivity.class.getName(), intent.getComponent().getClassName());

        TechCrunchTopicActivity topics = Robolectric.buildActivity(TechCrunchTopicActivity.class, intent).setup().get();
        View chips = topics.findViewById(R.id.fl_topics);
        ContentServerRule.idleUntil(() -> chips.findViewWithTag("economy") != null);
        chips.findViewWithTag("economy").performClick();

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        Fragment[] forYou = new Fragment[1];
        ContentServerRule.idleUntil(() -> {
            forYou[0] = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouFragmentTag.getTag());
            return forYou[0] != null && forYou[0].getView() != null
                    && ContentServerRule.texts(forYou[0].getView()).contains("Bakeries report record bread prices");
        });
        List<String> stories = ContentServerRule.texts(forYou[0].requireView());
        assertTrue(stories.toString(), stories.contains("Harbour city opens its new ferry line"));
        assertFalse(stories.toString(), stories.contains("Comet brightens over the northern sky"));
    }
}
