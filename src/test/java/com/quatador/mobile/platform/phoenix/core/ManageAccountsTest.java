/*
 * Drives the account switcher (ManageAccountsActivity) in Robolectric with native graphics,
 * against a local sign-in server that the SDK's HTTP client is routed to and that records revoked
 * refresh tokens. Accounts go straight into the platform AccountManager with tokens and an expiry
 * an hour ahead. One test opens the switcher from the app's drawer, checks its texts and row
 * layout, turns the account off through the confirm dialog and returns to the app. The other
 * removes both accounts in edit mode. Rows are reached by laying the list out again, and
 * asynchronous work is awaited by polling while idling the main looper.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quatador.mobile.platform.phoenix.resources.Resources2;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.DrawerItemsTest;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import signinserver.SignInServer;

/**
 * The account switcher as the app opens it (the drawer's manage-accounts item): turning the reader's
 * account off signs it out at the server, on the device and in the app; in edit mode accounts are
 * removed, and removing every account tells the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageAccountsTest {
    /**
     * Shared by the whole class; each test starts its own sign-in server and drops the sign-in
     * singletons afterwards.
     */
    @ClassRule public static final LocalContentServer content = new LocalContentServer();
    private SignInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignInServer.start();
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        // Replaces the client held by the PhoenixHttp singleton, so requests the SDK sends through
        // it reach the local server.
        http.client = server.routed(http.client);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LocalContentServer.dropSignInSingletons();
    }

    private void add(String name, String guid) {
        add(name, guid, null);
    }

    /**
     * Stores an account of the type the SDK reads, with token keys prefixed by the app's package
     * name. A name n gives tokens at-n and rt-n, and rt-n is what the server later lists as
     * revoked.
     */
    private void add(String name, String guid, String email) {
        String pkg = app.getPackageName();
        Bundle data = new Bundle();
        data.putString("username", name);
        if (email != null) data.putString("email", email);
        data.putString("guid", guid);
        data.putString(pkg + "_access_token", "at-" + name);
        data.putString(pkg + "_refresh_token", "rt-" + name);
        // Expiry is in epoch seconds one hour ahead: a clock of 5,000,000 ms gives 5000 + 3600 =
        // 8600, so the stored credentials have not expired while the test runs.
        data.putString(pkg + "_credentials_expiry_time_epoch", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        AccountManager.get(app).addAccountExplicitly(
                new Account(name, app.getString(Resources2.Strings.account_type)), null, data);
    }

    /**
     * Polls up to 750 times with 20 ms sleeps, about 15 seconds, idling the main looper each
     * round. On timeout it returns quietly, leaving the caller's asserts to fail. The final idle
     * runs work posted by the last change.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests address the first account at position 1 and the second at 2.
     */
    private static ManageAccountsAdapter.AccountViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.phoenix_manage_accounts_list);
        // laid out again at the screen's size, so that rows bound since are there
        View screen = activity.getWindow().getDecorView();
        list.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
        // The list is measured to exactly the screen's width and at most its height, then laid out
        // from its current top. findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        list.layout(0, list.getTop(), screen.getWidth(), list.getTop() + list.getMeasuredHeight());
        return (ManageAccountsAdapter.AccountViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The bounds of the row's view with this id, in the row's coordinates. */
    private static Rect in(View row, int id) {
        // offsetDescendantRectToMyCoords adds the offset of each parent between the view and the
        // row, so views in different nested layouts can be compared.
        View view = row.findViewById(id);
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(view, bounds);
        return bounds;
    }

    /** The texts the screen shows. */
    private static List<String> texts(View view, List<String> into) {
        // Only visible, non-empty TextViews (buttons included) are collected. The walk also
        // descends into hidden groups, so a visible text under a hidden parent is still listed.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        // Depth-first with parents before children, so texts come in view-tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void signingTheReaderOutInTheSwitcherLeavesTheAppSignedOut() throws Exception {
        add("alice", "GUIDA", "alice.wexford-montgomery.longmail@example.org");
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalContentServer.settle(1000);
        YahooAccountManager reader = ComponentHolder.Companion.getComponent().getAccountManager();
        assertEquals("alice", reader.getUsername());
        DrawerItemsTest.openDrawer(main);
        Menu drawer = ((NavigationView) main.findViewById(com.yahoo.apps.yahooapp.R.id.nav_view)).getMenu();
        // Drawer items use the NavMenu enum's ordinal as their menu id; the call gives false when
        // no item has that id.
        assertTrue(drawer.performIdentifierAction(NavMenu.MenuId.MENU_MANAGE_ACCOUNTS.ordinal(), 0));
        // The switcher was started for a result; its recorded intent builds the activity here and
        // later carries the result back to the main activity.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        Activity switcher = Robolectric.buildActivity(ManageAccountsActivity.class, opened.intent).setup().get();
        // The list's header names the app, once; the long email ends before the row's Info.
        List<String> shown = texts(switcher.getWindow().getDecorView(), new ArrayList<>());
        // Counting texts that start with Accounts makes a second heading fail; the message lists
        // everything shown.
        assertEquals(shown.toString(), 1, shown.stream().filter(text -> text.startsWith("Accounts")).count());
        assertTrue(shown.toString(), shown.contains("Accounts in " + app.getString(com.yahoo.apps.yahooapp.R.string.app_name)));
        View aliceRow = row(switcher, 1).itemView;
        // With the long email stored for this account, the name view's right edge must not cross
        // the Info view's left edge.
        assertTrue(in(aliceRow, R.id.account_display_name).right <= in(aliceRow, R.id.account_info).left);

        // Off asks first, naming the account; the confirmation signs it out at the server and on the device.
        ManageAccountsAdapter.AccountViewHolder first = row(switcher, 1);
        PhoenixAccount alice = first.account;
        // Unchecking the toggle opens a dialog titled with the account name, and its first button
        // confirms.
        first.stateToggle.setChecked(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sign out of alice?", ((TextView) dialog.findViewById(R.id.phoenix_custom_dialog_title)).getText().toString());
        dialog.findViewById(R.id.account_custom_dialog_button_one).performClick();
        // Sign-out completes asynchronously. Afterwards the server must have revoked exactly this
        // account's refresh token, and the account must still be stored on the device.
        await(() -> !alice.isLoggedIn());
        assertEquals(Arrays.asList("rt-alice"), server.revoked);
        assertEquals(1, ((AccountStore) AccountStore.getInstance(app)).getAccounts().size());
        ImageView alert = row(switcher, 1).itemView.findViewById(R.id.account_alert);
        // A signed-out row shows a visible alert icon that has an image set.
        assertTrue(alert.getVisibility() == View.VISIBLE && alert.getDrawable() != null);
        // The signed-out row's alert stands beside the email, not over it.
        assertTrue(in(row(switcher, 1).itemView, R.id.account_display_name).right <= in(row(switcher, 1).itemView, R.id.account_alert).left);

        // Back in the app the reader is signed out, and the drawer has no account items.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        LocalContentServer.settle(300);
        assertFalse(reader.isLoggedIn());
        // A signed-out reader reports an empty username, not null, and the manage-accounts item is
        // gone from the drawer.
        assertEquals("", reader.getUsername());
        assertNull(drawer.findItem(NavMenu.MenuId.MENU_MANAGE_ACCOUNTS.ordinal()));
    }

    @Test
    public void inEditModeAccountsAreRemovedAndRemovingAllEndsTheSwitcher() throws Exception {
        add("alice", "GUIDA");
        add("bob", "GUIDB");
        Activity switcher = Robolectric.buildActivity(ManageAccountsActivity.class,
                new Intent(app, ManageAccountsActivity.class)).setup().get();
        // Outside edit mode the remove control is INVISIBLE rather than GONE, so it still takes up
        // its space in the row.
        assertEquals(View.INVISIBLE, row(switcher, 1).itemView.findViewById(R.id.account_remove).getVisibility());

        Menu menu = ((Toolbar) switcher.findViewById(R.id.phoenix_toolbar)).getMenu();
        // Idling after the edit action lets the item's title become Done and the rows rebind with
        // their remove controls shown.
        assertTrue(menu.performIdentifierAction(R.id.phoenix_manage_accounts_edit, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", menu.findItem(R.id.phoenix_manage_accounts_edit).getTitle().toString());
        // The second account is removed first, which leaves the remaining account at position 1.
        View remove = row(switcher, 2).itemView.findViewById(R.id.account_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        await(() -> AccountManager.get(app).getAccounts().length == 1);
        row(switcher, 1).itemView.findViewById(R.id.account_remove).performClick();
        // Waits both for the last removal and for the result; removing every account must set
        // RESULT_OK.
        await(() -> AccountManager.get(app).getAccounts().length == 0 && shadowOf(switcher).getResultCode() == Activity.RESULT_OK);
        // Tokens are revoked in removal order: the second account's first.
        assertEquals(Arrays.asList("rt-bob", "rt-alice"), server.revoked);
        assertEquals(Activity.RESULT_OK, shadowOf(switcher).getResultCode());
    }
}
