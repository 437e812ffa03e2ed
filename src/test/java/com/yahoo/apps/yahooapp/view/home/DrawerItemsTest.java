/*
 * Drives the main activity's navigation drawer as a reader would: it opens the drawer by tapping
 * the header avatar, chooses items by their NavMenu.MenuId ordinal and catches each intent an item
 * starts through Robolectric's activity shadow. The first test walks the signed-out menu and then
 * builds each screen from its caught intent to check that the screen stays up. The second test
 * saves two read stories through the history repository before it opens History, then clears them.
 * Both tests share the class-wide local content server and start the work manager before
 * MainActivity is built.
 */
package com.yahoo.apps.yahooapp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.NewsArticleSaver;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.news.HistoryViewModel;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity;
import com.yahoo.apps.yahooapp.view.profile.BookmarksActivity;
import com.yahoo.apps.yahooapp.view.profile.HistoryActivity;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewActivity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's items open their screens; the screens come up with the intent the drawer built. */
@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first launch's work run before the started-activity queue is cleared, so that
        // open() below reads only the drawer's intents.
        LocalContentServer.settle(1000);
        shadowOf(activity).clearNextStartedActivities(); // the first launch's onboarding
        // Menu items are looked up and performed by the ordinal of their NavMenu.MenuId, the same
        // id open() passes to performIdentifierAction.
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Signed out: no account rows.
        assertNull(menu.findItem(NavMenu.MenuId.MENU_ACCOUNT_INFO.ordinal()));

        // open() only catches the intent; the screens are built from these caught intents at the
        // end of the test.
        Intent bookmarks = open(activity, menu, NavMenu.MenuId.MENU_BOOKMARKS, BookmarksActivity.class);
        slide(activity);
        // Choosing an item also shuts the drawer: once the slide's second has run, it is no longer
        // open.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent history = open(activity, menu, NavMenu.MenuId.MENU_HISTORY, HistoryActivity.class);
        assertEquals("history", history.getStringExtra("NEWS_SUBSTREAM_SEC"));
        Intent credits = open(activity, menu, NavMenu.MenuId.MENU_CREDITS, CreditsActivity.class);

        // Help goes to the in-app web view when no custom-tab browser is there: the content server's help page.
        openDrawer(activity);
        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_HELP.ordinal(), 0));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertNotNull(help);
        String helpUrl = help.getStringExtra("extra.url");
        // The URL is built from the CONTENT_BASE_URL string resource, so the page fetched below
        // comes from that same server.
        assertEquals(activity.getString(R.string.CONTENT_BASE_URL) + "help", helpUrl);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        // Robolectric's WebView shadow loads nothing and only records the last URL it was given,
        // so the page itself is fetched separately below.
        assertEquals(helpUrl, shadowOf((WebView) page.findViewById(R.id.fallback_webview)).getLastLoadedUrl());
        // try-with-resources closes the stream even when the assertion inside it fails.
        try (InputStream in = new URL(helpUrl).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Help</h1>"));
        }

        // About starts no activity; it shows a dialog, checked through Robolectric's latest-dialog
        // shadow.
        openDrawer(activity);
        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_ABOUT.ordinal(), 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        for (Intent intent : new Intent[] {bookmarks, history, credits}) {
            // Each screen class is resolved from the caught intent's component name, so every
            // screen starts with exactly the extras the drawer gave it.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Gives each screen's startup work time to run before the check that the screen has
            // not finished itself.
            LocalContentServer.settle(500);
            assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
        }
    }

    /**
     * History, from the drawer: the stories read (recorded as the article screen records them), under today's date, with
     * no loading or empty text over them; the screen settles. Clearing it shows the empty text.
     */
    @Test
    public void historyListsTheStoriesRead() throws Exception {
        LocalContentServer.startWorkManager();
        // The view model is made here only to reach its historyRepository, which the saver writes
        // through.
        HistoryViewModel history = ComponentHolder.Companion.getComponent().getViewModelFactory().create(HistoryViewModel.class);
        for (String id : new String[] {"quay-1", "quay-2"}) {
            NewsArticle article = new NewsArticle(id, "story", "Quay " + id, "https://127.0.0.1/" + id, 1600000000L, "", "", "",
                    "Wire", "<p>b</p>", "story", "", "", "", false, false, "", false, 0);
            // blockingAwait on the io scheduler lets each save finish before the activity is
            // built, so the list sees both stories; the ids quay-1 and quay-2 give the titles
            // "Quay quay-1" and "Quay quay-2".
            Completable.fromAction(new NewsArticleSaver(history.historyRepository, article)).subscribeOn(Schedulers.io()).blockingAwait();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever the launch started, so open() reads the History intent as the next one.
        shadowOf(activity).clearNextStartedActivities();
        Intent intent = open(activity, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu(), NavMenu.MenuId.MENU_HISTORY, HistoryActivity.class);
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        LocalContentServer.settle(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A header still waiting for layout would mean the screen had not yet settled.
        assertFalse(screen.findViewById(R.id.tv_header_title).isLayoutRequested());
        RecyclerView rows = screen.findViewById(R.id.subStreamRecyclerView);
        // Two rows, one for each saved story.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_bookmarks_empty).getVisibility());
        assertEquals(screen.getString(R.string.today), ((TextView) screen.findViewById(R.id.tv_header_title)).getText().toString());

        // The header's action clears the history; after the settle, the empty layout shows with
        // its first message.
        screen.findViewById(R.id.tv_header_action).performClick();
        LocalContentServer.settle(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bookmarks_empty).getVisibility());
        assertEquals(screen.getString(R.string.empty_history1), ((TextView) screen.findViewById(R.id.tv_bookmark_empty_msg1)).getText().toString());
    }

    /**
     * Opens the drawer, performs the item by its ordinal and returns the intent it started, after
     * asserting that the intent exists (with the item's name as the message) and targets the
     * expected screen class; each call takes one intent off the shadow's queue.
     */
    private static Intent open(MainActivity activity, Menu menu, NavMenu.MenuId id, Class<?> screen) {
        openDrawer(activity);
        assertTrue(menu.performIdentifierAction(id.ordinal(), 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(id.name(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A reader's tap on the header avatar, shown with a size and its image: the drawer opens. */
    public static void openDrawer(MainActivity activity) {
        View avatar = activity.findViewById(R.id.mainStreamHeaderAvatar);
        // The tap only counts as a reader's tap if the avatar is shown, has a nonzero size and has
        // an image.
        assertTrue("avatar shown", avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0 && ((ImageView) avatar).getDrawable() != null);
        avatar.performClick();
        slide(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** The drawer slides over the frames drawn in the next second. */
    private static void slide(MainActivity activity) {
        // One second of looper time lets the drawer's slide run through to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        // Draws the decor view into a bitmap the size of the window, which runs the draw pass for
        // the slide's frames.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs whatever the draw pass posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
