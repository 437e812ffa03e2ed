package com.yahoo.apps.yahooapp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity;
import com.yahoo.apps.yahooapp.view.profile.BookmarksActivity;
import com.yahoo.apps.yahooapp.view.profile.HistoryActivity;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;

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
        LocalContentServer.settle(1000);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Signed out: no account rows.
        assertNull(menu.findItem(NavMenu.MenuId.MENU_ACCOUNT_INFO.ordinal()));

        drawer.openDrawer(GravityCompat.START);
        Intent bookmarks = open(activity, menu, NavMenu.MenuId.MENU_BOOKMARKS, BookmarksActivity.class);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent history = open(activity, menu, NavMenu.MenuId.MENU_HISTORY, HistoryActivity.class);
        assertEquals("history", history.getStringExtra("NEWS_SUBSTREAM_SEC"));
        Intent credits = open(activity, menu, NavMenu.MenuId.MENU_CREDITS, CreditsActivity.class);

        // Help goes to the in-app web view when no custom-tab browser is there.
        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_HELP.ordinal(), 0));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertNotNull(help);
        assertTrue(help.getStringExtra("extra.url"), help.getStringExtra("extra.url").startsWith("http"));

        assertTrue(menu.performIdentifierAction(NavMenu.MenuId.MENU_ABOUT.ordinal(), 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        for (Intent intent : new Intent[] {bookmarks, history, credits}) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            LocalContentServer.settle(500);
            assertFalse(intent.getComponent().getClassName(), screen.isFinishing());
        }
    }

    private static Intent open(MainActivity activity, Menu menu, NavMenu.MenuId id, Class<?> screen) {
        assertTrue(menu.performIdentifierAction(id.ordinal(), 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(id.name(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
