package com.yahoo.bcookie.diskcache;

import com.yahoo.cookie.callback.CookieCallbacks;

import java.util.HashSet;

/**
 * Runnable class to fetch the cached domains from the domains file
 * This class also fires the callback with the cached domain values
 */
final class GetDomainsTask implements Runnable {

    final BCookieDiskCache diskCache;
    final CookieCallbacks.DomainsCallback callback;

    GetDomainsTask(BCookieDiskCache diskCache, CookieCallbacks.DomainsCallback callback) {
        this.diskCache = diskCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback always gets a non-null set, which is empty when the domains file is missing
        // or unreadable.
        HashSet<String> domains = diskCache.readDomains();

        callback.onDomains(domains);
    }
}
