/*
 * Plugs the app into the Android account framework as an authenticator. Only adding an account
 * does real work: addAccount builds a login intent flagged as started from system settings and
 * hands it back for the framework to launch. getAuthToken answers null, and the other operations
 * throw UnsupportedOperationException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Authenticator implementation.
 */
public final class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Set once in the constructor; addAccount needs it to resolve the login intent.
     */
    private Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s,
                             String authTokenType, String[] strings, Bundle bundle) throws NetworkErrorException {
        // add auth activity to log in to phoenix
        AuthIntents.LoginAuthIntentBuilder loginAuthIntentBuilder = new AuthIntents.LoginAuthIntentBuilder();
        // Marks the login as launched from the system account settings, so the builder resolves an
        // intent for that entry point rather than the in-app one.
        loginAuthIntentBuilder.signInFromSettings = true;
        Intent intent = loginAuthIntentBuilder.resolveIntent(context);
        Bundle reply = new Bundle();
        // Returning the intent under KEY_INTENT tells AccountManager to start that activity
        // instead of treating this reply as a finished account result.
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        return reply;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
        // Not supported
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike the other unsupported calls this returns null instead of throwing, so callers get no
     * token and no exception.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        // getAuthToken is not supported
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException {
        // Not supported
        throw new UnsupportedOperationException();
    }
}
