package com.yahoo.bcookie.diskcache;

import java.util.Properties;

/**
 * Applies a targeting opt-out given after the provider was built: the provider, on its own
 * queue, refreshes the AO cookie as opted out and publishes again.
 */
public final class SetTargetingOptOutTask implements Runnable {
    final CookieProviderImpl provider;
    final Properties properties;

    public SetTargetingOptOutTask(CookieProviderImpl provider, Properties properties) {
        this.provider = provider;
        this.properties = properties;
    }

    @Override
    public void run() {
        provider.targetingOptedOut = true;
        provider.refresh(0, null);
    }
}
