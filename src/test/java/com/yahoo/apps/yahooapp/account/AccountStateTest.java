package com.yahoo.apps.yahooapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.yahoo.apps.yahooapp.ComponentHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account state as the login screens drive it (BaseLoginActivity hands the signed-in name to
 * onLogin, and "" once the account is gone): the signed-in fields and Y/T cookies, the listeners told,
 * and everything cleared on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    /**
     * One process holds one account store; tests that ran before in this JVM left theirs, bound to
     * their application's system account manager. Dropped before this test's application starts.
     */
    @BeforeClass
    public static void dropEarlierAccountStore() throws Exception {
        java.lang.reflect.Field instance = Class.forName("com.quatador.mobile.platform.phoenix.core.AccountStore")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void signInFillsTheAccountAndSignOutClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The work library's initializer provider (declared by its manifest) is not started under Robolectric.
        try {
            androidx.work.WorkManager.getInstance(context);
        } catch (IllegalStateException notStarted) {
            androidx.work.WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
        }
        YahooAccountManager manager = ComponentHolder.Companion.getComponent().getAccountManager();
        assertFalse(manager.isLoggedIn());
        // At start, signed out, the device's B cookie reaches the account cookies and the web views.
        long deadline = System.currentTimeMillis() + 5_000;
        while (AccountCookies.bCookie == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        java.net.HttpCookie b = com.yahoo.cookie.CookieProviderFactory.getInstance(context).getCookieResult().primaryCookie;
        assertEquals(b.getValue(), AccountCookies.bCookie);
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(b.getDomain()).contains("B=" + b.getValue()));
        // A harmless mistake: no name while signed out changes nothing.
        manager.onLogin(null);
        assertEquals("", manager.getUsername());

        // The account the sign-in flow leaves with the system account manager.
        String prefix = context.getPackageName() + "_";
        AccountManager system = AccountManager.get(context);
        Account account = new Account("reader", context.getString(com.yahoo.apps.yahooapp.R.string.account_type));
        system.addAccountExplicitly(account, null, null);
        system.setUserData(account, "username", "reader");
        system.setUserData(account, "guid", "GUID123");
        system.setUserData(account, "email", "reader@yahoo.com");
        system.setUserData(account, "full_name", "Rea Der");
        system.setUserData(account, prefix + "access_token", "token-1");
        system.setUserData(account, prefix + "app_cookies",
                "[{\"name\":\"Y\",\"value\":\"yvalue; Domain=.yahoo.com; Path=/\"},{\"name\":\"T\",\"value\":\"tvalue; Domain=.yahoo.com; Path=/\"}]");

        List<String> events = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).get();
        AccountCallback listener = new AccountCallback() {
            @Override public void onLogin() { events.add("login"); }
            @Override public void onLogout() { events.add("logout"); }
            @Override public void onLoginActivity(Activity activity) { events.add("login-activity"); }
        };
        manager.addListener(listener, host);

        manager.onLogin("reader");
        assertTrue(manager.isLoggedIn());
        assertEquals("Rea Der", manager.getDisplayName());
        assertEquals("GUID123", manager.getGuid());
        assertTrue(manager.hasYahooEmail());
        assertEquals("Y=yvalue", YahooAccountManager.Companion.readYCookie(manager));
        assertEquals("T=tvalue", manager.getTCookie());
        assertEquals(List.of("login-activity"), events);

        system.removeAccountExplicitly(account);
        manager.onLogin("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isLoggedIn());
        assertEquals("", manager.getUsername());
        assertEquals("", manager.getAccountId());
    }
}
