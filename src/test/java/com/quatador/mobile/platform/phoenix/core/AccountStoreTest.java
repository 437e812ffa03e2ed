/*
 * Writes accounts directly into AccountManager, under the app's account type and under a foreign
 * type. It checks what AccountStore reports and which screen each auth intent builder resolves to.
 * Alice, who has a package-keyed access token, counts as logged in; bob, who has none, does not;
 * carol, of another type, is not seen at all. The singletons are reset before and after each test,
 * so a store never lists another test's accounts.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/** The accounts held on the device, as the account store lists them and the sign-in intent picks among them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStoreTest {

    @Before
    @After
    public void forgetTheStoreAndSessionOfThisApplication() throws Exception {
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Builds one account; a null token leaves out the package-keyed access token, which the test
     * expects to keep the account out of the logged-in set.
     */
    private static void add(AccountManager manager, String type, String name, String guid, String accessToken, String pkg) {
        Account account = new Account(name, type);
        Bundle data = new Bundle();
        data.putString("username", name);
        data.putString("guid", guid);
        if (accessToken != null) {
            data.putString(pkg + "_access_token", accessToken);
        }
        manager.addAccountExplicitly(account, null, data);
    }

    @Test
    public void listsSignedInAccountsFindsThemByNameAndSignInOffersThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(app);
        String type = app.getString(com.quatador.mobile.platform.phoenix.resources.Resources2.Strings.account_type);
        add(manager, type, "alice", "GUIDA", "token-a", app.getPackageName());
        add(manager, type, "bob", "GUIDB", null, app.getPackageName());
        // carol has a token but a foreign account type, so the store must ignore her entirely.
        add(manager, "org.other.account", "carol", "GUIDC", "token-c", app.getPackageName());

        AccountStore store = AccountStore.from(app);
        Set<Account2> loggedIn = store.getLoggedInAccounts();
        // Only alice has both the app's account type and a token.
        assertEquals(1, loggedIn.size());
        assertEquals("alice", loggedIn.iterator().next().getUsername());
        // getAccounts counts both own-type accounts, whether they are signed in or not.
        assertEquals(2, store.getAccounts().size());
        assertEquals("GUIDB", store.getAccountByUsername("bob").getGuid());
        assertNull(store.getAccountByUsername("carol"));

        // With accounts held, login resolves to the picker rather than straight to the auth
        // screen.
        Intent intent = new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app);
        assertEquals(AccountPickerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signUpGoesStraightToTheAuthScreenWithTheHintAndCreatePrompt() {
        Application app = RuntimeEnvironment.getApplication();
        String type = app.getString(com.quatador.mobile.platform.phoenix.resources.Resources2.Strings.account_type);
        add(AccountManager.get(app), type, "alice", "GUIDA", "token-a", app.getPackageName());

        AuthIntents.CreateAuthIntentBuilder builder = new AuthIntents.CreateAuthIntentBuilder();
        builder.loginHint = "dave";
        // Unlike the login builder, create resolves to AuthActivity even though an account is
        // held.
        Intent intent = builder.resolveIntent(app);

        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // The custom query parameters travel as one serializable map under this extra key; prompt
        // and login_hint carry the builder's settings.
        Map<?, ?> params = (Map<?, ?>) intent.getSerializableExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams");
        assertEquals("create", params.get("prompt"));
        assertEquals("dave", params.get("login_hint"));
        // The origin here is app, whereas sign-in started from the picker carries account_picker.
        assertEquals("app", intent.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData"));
    }
}
