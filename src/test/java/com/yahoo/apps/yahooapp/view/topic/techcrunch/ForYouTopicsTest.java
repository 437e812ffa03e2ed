/*
 * Drives the main screen and the TechCrunch topics screen under Robolectric, against the content
 * server from ContentServerRule. Each test that builds MainActivity starts the work library first.
 * Two of them also store the "techcrunch_for_you_topic_onboarding_shown" flag so the For You tab
 * skips its first ask; the test that leaves the flag unset checks that ask. Robolectric records
 * started activities instead of launching them, so the tests take the intent from the main
 * screen's shadow and build the next screen from it. Slow loads are awaited with idleUntil.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.stream.TechCrunchViewModel;
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.DrawerItemsTest;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's "Manage your topics" lists the topics; the one tapped there makes the For You tab's stream. The first
 * For You tap asks for the topics, with a Save button once one is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ForYouTopicsTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void aTopicChosenFromTheDrawerMakesTheForYouStream() throws Exception {
        LocalContentServer.startWorkManager();
        // commit() writes the flag synchronously, so it is stored before MainActivity reads it
        // during setup.
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putBoolean("techcrunch_for_you_topic_onboarding_shown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Clearing here means the next started activity read below is the one from the drawer tap,
        // not one started during setup.
        shadowOf(main).clearNextStartedActivities();
        DrawerItemsTest.openDrawer(main);
        // The menu item's id is the enum's ordinal; performIdentifierAction returns true only when
        // the item was found and handled.
        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_MANAGE_TOPICS.ordinal(), 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TechCrunchTopicActivity.class.getName(), intent.getComponent().getClassName());

        // The topics screen is built by hand from the captured intent, since Robolectric does not
        // launch it.
        TechCrunchTopicActivity topics = Robolectric.buildActivity(TechCrunchTopicActivity.class, intent).setup().get();
        View chips = topics.findViewById(R.id.fl_topics);
        // Chips carry their topic name as a tag, so the test waits until the "economy" chip
        // exists, meaning the topic list has loaded.
        ContentServerRule.idleUntil(() -> chips.findViewWithTag("economy") != null);
        chips.findViewWithTag("economy").performClick();

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        // A one-element array lets the lambda hand back the fragment, because a lambda cannot
        // assign a local variable.
        Fragment[] forYou = new Fragment[1];
        ContentServerRule.idleUntil(() -> {
            // The lookup repeats inside the loop because the For You fragment is only added after
            // the tab switch.
            forYou[0] = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouFragmentTag.getTag());
            return forYou[0] != null && forYou[0].getView() != null
                    && ContentServerRule.texts(forYou[0].getView()).contains("Bakeries report record bread prices");
        });
        List<String> stories = ContentServerRule.texts(forYou[0].requireView());
        assertTrue(stories.toString(), stories.contains("Harbour city opens its new ferry line"));
        // This story is absent because the stream is built from the picked "economy" topic only.
        assertFalse(stories.toString(), stories.contains("Comet brightens over the northern sky"));
    }

    @Test
    public void theFirstForYouTapAsksForTopicsAndSaveKeepsThePickedOnes() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        // Without the flag, the first For You tap puts the topic picker into the main screen
        // itself, so its chips are found through main.
        ContentServerRule.idleUntil(() -> main.findViewById(R.id.fl_topics) != null && main.findViewById(R.id.fl_topics).findViewWithTag("weather") != null);
        assertShown(main.findViewById(R.id.tv_topics_subscribe));
        View save = main.findViewById(R.id.tv_save_topics);
        assertFalse("nothing picked yet", save.isShown());

        main.findViewById(R.id.fl_topics).findViewWithTag("weather").performClick();
        // The Save button needs a layout pass after the pick before it has a width, so the test
        // waits for that.
        ContentServerRule.idleUntil(() -> save.getWidth() > 0);
        assertShown(save);
        save.performClick();
        Fragment[] forYou = new Fragment[1];
        ContentServerRule.idleUntil(() -> {
            forYou[0] = main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouFragmentTag.getTag());
            return forYou[0] != null && forYou[0].getView() != null
                    && ContentServerRule.texts(forYou[0].getView()).contains("Storm season: how to read a weather warning");
        });
        // Save leaves exactly the one picked topic in the shared preferences.
        assertEquals(Collections.singletonList("weather"),
                TechCrunchTopicsStore.getSelectedTopicNames(ComponentHolder.Companion.getComponent().getSharedPreferences()));
        List<String> stories = ContentServerRule.texts(forYou[0].requireView());
        assertTrue(stories.toString(), stories.contains("Storm season: how to read a weather warning"));
        // The bakery story, shown in the first test for "economy", stays out because only
        // "weather" was saved.
        assertFalse(stories.toString(), stories.contains("Bakeries report record bread prices"));
    }

    /** With no topic saved after the first ask, For You tells so, and its Select topics button opens the topics screen. */
    @Test
    public void forYouWithNoTopicOpensTheTopicsScreenFromItsButton() throws Exception {
        LocalContentServer.startWorkManager();
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit()
                .putBoolean("techcrunch_for_you_topic_onboarding_shown", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        ContentServerRule.idleUntil(() -> main.findViewById(R.id.tv_select_topics) != null && main.findViewById(R.id.tv_select_topics).isShown());
        assertShown(main.findViewById(R.id.tv_empty_tab_desc));
        assertShown(main.findViewById(R.id.tv_select_topics));
        main.findViewById(R.id.tv_select_topics).performClick();
        // Settling lets the click's activity start go through before the shadow is read.
        LocalContentServer.settle(300);
        assertEquals(TechCrunchTopicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A retry of the topics screen, as after the connection comes back, lists each topic once. */
    @Test
    public void aRetryListsEachTopicOnce() throws Exception {
        TechCrunchTopicActivity topics = Robolectric.buildActivity(TechCrunchTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TechCrunchTopicActivity.class)).setup().get();
        ViewGroup chips = topics.findViewById(R.id.fl_topics);
        ContentServerRule.idleUntil(() -> chips.findViewWithTag("economy") != null);
        // This is the chip count after the first load, which the retry must leave unchanged.
        int count = chips.getChildCount();
        // The model is taken from the fragment in fl_fragment_container, so it is the same
        // instance the screen uses and shows when the reload finishes.
        TechCrunchViewModel model = new ViewModelProvider(
                topics.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)).get(TechCrunchViewModel.class);

        TechCrunchTopicActivity.onRetry(topics);
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing counts before the retried load reaches SUCCESS could pass before any chips
        // were added again.
        ContentServerRule.idleUntil(() -> model.topics.getValue().status == Resource.Status.SUCCESS);
        // A retry that added topics without clearing the old ones would raise the count here.
        assertEquals(count, chips.getChildCount());
    }

    /** Shown where a reader sees it: visible, with a size, and its words. */
    private static void assertShown(View view) {
        // isShown() is true for a view with zero size, so the width and height checks ensure it
        // was actually laid out.
        assertTrue(view + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The cast expects a TextView; any other view fails with a ClassCastException instead of
        // an assertion message.
        assertTrue(view + " has words", ((TextView) view).getText().length() > 0);
    }
}
