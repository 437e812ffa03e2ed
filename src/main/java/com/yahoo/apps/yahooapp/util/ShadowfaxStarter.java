package com.yahoo.apps.yahooapp.util;

import com.yahoo.apps.yahooapp.ComponentHolder;

/**
 * Posted by setupShadowfax, so the push token refresh runs only after that method has stored the module.
 */
final class ShadowfaxStarter implements Runnable {

    public static final ShadowfaxStarter INSTANCE = new ShadowfaxStarter();

    ShadowfaxStarter() {
    }

    @Override
    public final void run() {
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        ComponentHolder.Companion.getComponent().getPushSubscriptionManager().refreshPushToken();
    }

}
