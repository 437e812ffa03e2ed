/*
 * Binds AuthenticatorService as the account manager would and calls its binder interface through
 * reflection, because IAccountAuthenticator is hidden from apps. Answers arrive through a proxy
 * response object that appends each onResult or onError to a shared list, so list indexes follow
 * call order. With no accounts, addAccount answers an intent for AuthActivity flagged as launched
 * from settings. With accounts held, it answers the picker. confirmCredentials answers an
 * unsupported-operation error.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The system binds the authenticator service to add an account from the device settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenticatorServiceTest {

    @After
    public void forgetTheStoreAndSessionOfThisApplication() throws Exception {
        // Clears the AccountStore and SessionProvider singletons so accounts added here do not
        // carry over into later tests.
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Calls the bound authenticator as the system does, through its hidden binder interface. */
    private static Object call(IBinder binder, String method, List<Object> answers, Object... args) throws Exception {
        // The hidden interfaces are loaded with the binder's class loader so the proxy and the
        // stub match the types the binder was built against.
        ClassLoader loader = binder.getClass().getClassLoader();
        Class<?> responseType = Class.forName("android.accounts.IAccountAuthenticatorResponse", false, loader);
        // The proxy stands in for the system's response callback; it returns null for every
        // method, which fits callback methods that return nothing.
        Object response = Proxy.newProxyInstance(loader, new Class<?>[] {responseType}, (proxy, m, a) -> {
            if (m.getName().equals("onResult") || m.getName().equals("onError")) {
                // onResult brings one Bundle, and onError brings a code and a message joined as
                // code:message, for example the unsupported error checked at the end.
                answers.add(a.length == 1 ? a[0] : a[0] + ":" + a[1]);
            }
            return null;
        });
        // asInterface turns the raw binder into the authenticator interface, whose methods are
        // then called.
        Object authenticator = Class.forName("android.accounts.IAccountAuthenticator$Stub", false, loader)
            .getMethod("asInterface", IBinder.class).invoke(null, binder);
        // The first public method with the given name is invoked; parameter types are not
        // compared.
        for (Method m : authenticator.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // The response object goes first, ahead of the caller's arguments, following the
                // interface methods' parameter order.
                Object[] all = new Object[args.length + 1];
                all[0] = response;
                System.arraycopy(args, 0, all, 1, args.length);
                return m.invoke(authenticator, all);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void addAccountFromSettingsAnswersThePickerAndUnsupportedCallsAnswerAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted because the framework's authenticator binder rejects callers
        // that lack it.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        String type = app.getString(com.quatador.mobile.platform.phoenix.resources.Resources2.Strings.account_type);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        // onBind is called with the authenticator action, the intent the system binds with.
        IBinder binder = Robolectric.buildService(AuthenticatorService.class, bind).create().get().onBind(bind);

        List<Object> answers = new ArrayList<>();
        // The arguments after the response are account type, auth token type, required features
        // and options, in addAccount's order.
        call(binder, "addAccount", answers, type, null, null, new Bundle());
        // The answer is a Bundle whose KEY_INTENT the system would start; index 0 holds this first
        // call's answer.
        Intent noAccounts = ((Bundle) answers.get(0)).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthActivity.class.getName(), noAccounts.getComponent().getClassName());
        assertTrue(noAccounts.getBooleanExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", false));

        AccountManager manager = AccountManager.get(app);
        for (String name : new String[] {"alice", "bob"}) {
            Bundle data = new Bundle();
            data.putString("username", name);
            data.putString("guid", name.toUpperCase());
            manager.addAccountExplicitly(new Account(name, type), null, data);
        }
        call(binder, "addAccount", answers, type, null, null, new Bundle());
        // Index 1 holds the second addAccount answer, which now points at the picker because
        // accounts are held.
        Intent withAccounts = ((Bundle) answers.get(1)).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountPickerActivity.class.getName(), withAccounts.getComponent().getClassName());

        // confirmCredentials takes the account and the options after the response.
        call(binder, "confirmCredentials", answers, new Account("alice", type), new Bundle());
        // The proxy joined the error code and message as code:message.
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION + ":confirmCredentials not supported", answers.get(2));
    }
}
