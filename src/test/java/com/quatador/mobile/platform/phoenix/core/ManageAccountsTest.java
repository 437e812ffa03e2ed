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
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import signinserver.SignInServer;

/**
 * The account switcher the app opens (ManageAccountsActivity): turning an account off signs it out
 * and keeps it; removing every account signs out of all and tells the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManageAccountsTest {
    private SignInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        LocalContentServer.dropSignInSingletons();
        app = RuntimeEnvironment.getApplication();
        server = SignInServer.start();
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        http.client = server.routed(http.client);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        LocalContentServer.dropSignInSingletons();
    }

    private void add(String name, String guid) {
        String pkg = app.getPackageName();
        Bundle data = new Bundle();
        data.putString("username", name);
        data.putString("guid", guid);
        data.putString(pkg + "_access_token", "at-" + name);
        data.putString(pkg + "_refresh_token", "rt-" + name);
        AccountManager.get(app).addAccountExplicitly(
                new Account(name, app.getString(Resources2.Strings.account_type)), null, data);
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ManageAccountsAdapter.AccountViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.phoenix_manage_accounts_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (ManageAccountsAdapter.AccountViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void turningAnAccountOffSignsItOutAndRemovingAllEndsTheSwitcher() throws Exception {
        add("alice", "GUIDA");
        add("bob", "GUIDB");
        Activity switcher = Robolectric.buildActivity(ManageAccountsActivity.class,
                new Intent(app, ManageAccountsActivity.class)).setup().get();
        ManageAccountsAdapter.AccountViewHolder first = row(switcher, 1);
        PhoenixAccount alice = first.account;
        assertEquals("alice", alice.getUsername());
        assertTrue(first.stateToggle.isChecked());

        // Off asks first; the confirmation signs the account out at the server and on the device.
        first.stateToggle.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.account_custom_dialog_button_one).performClick();
        await(() -> !alice.isLoggedIn());
        assertEquals(Arrays.asList("rt-alice"), server.revoked);
        assertFalse(alice.isEnabled());
        assertNull(alice.getAccessToken());
        assertEquals(2, ((AccountStore) AccountStore.getInstance(app)).getAccounts().size());

        // Removing both accounts signs out of all; the app gets RESULT_OK.
        row(switcher, 2).itemView.findViewById(R.id.account_remove).performClick();
        await(() -> AccountManager.get(app).getAccounts().length == 1);
        row(switcher, 1).itemView.findViewById(R.id.account_remove).performClick();
        await(() -> AccountManager.get(app).getAccounts().length == 0 && shadowOf(switcher).getResultCode() == Activity.RESULT_OK);
        assertEquals(Arrays.asList("rt-alice", "rt-bob", "rt-alice"), server.revoked);
        assertEquals(Activity.RESULT_OK, shadowOf(switcher).getResultCode());
    }
}
