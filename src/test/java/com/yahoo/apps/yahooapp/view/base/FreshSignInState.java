package com.yahoo.apps.yahooapp.view.base;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import io.reactivex.schedulers.Schedulers;

/**
 * Each test stands for a new process: the account store, session and sign-in client that an earlier test's app left
 * are dropped before this test's app is made, as the app's account manager, built at its start, keeps the store it
 * found then. A test that dropped them again once its app is made would let an earlier test's leftover work bind
 * them to that test's app first; so that no such work runs on (an earlier feed's sports poll reads the current
 * account through the store), the Rx schedulers' threads start afresh too. Robolectric finds this through
 * META-INF/services.
 */
public class FreshSignInState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Schedulers.shutdown();
            Schedulers.start();
            LocalContentServer.dropSignInSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
