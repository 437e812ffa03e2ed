package com.yahoo.bcookie.diskcache;

import com.yahoo.cookie.callback.CookieCallbacks;

/**
 * Runnable class to fetch the cached aocookie from the ao cookie file
 * This class also fires the callback with the cached aocookie value
 */
final class GetAoCookieTask implements Runnable {

    final BCookieDiskCache diskCache;
    final CookieCallbacks.AoCookieCallback callback;

    GetAoCookieTask(BCookieDiskCache diskCache, CookieCallbacks.AoCookieCallback callback) {
        this.diskCache = diskCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback gets an empty string when the file is missing or unreadable, and null when
        // the file holds only the version line.
        String aoCookie = diskCache.readAoCookie();
        callback.onAoCookieLoaded(aoCookie);
    }
}
