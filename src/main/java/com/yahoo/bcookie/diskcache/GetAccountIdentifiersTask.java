/*
 * Loads the cached account identifiers and passes them to the callback. It reads them through the
 * disk cache's readAccountIdentifiers, maps the list to three strings and logs them at debug level
 * before calling onAccountIdentifiersLoaded.
 */
package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks;

import java.util.ArrayList;

/**
 * Runnable class to fetch the cached account identifiers from the account identifier file
 * This class also fires the callback with the cached account identifier values
 */
final class GetAccountIdentifiersTask implements Runnable {

    final BCookieDiskCache diskCache;
    final CookieCallbacks.AccountIdentifiersCallback callback;

    GetAccountIdentifiersTask(BCookieDiskCache diskCache, CookieCallbacks.AccountIdentifiersCallback callback) {
        this.diskCache = diskCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "";
        String str2 = "";
        String str3 = str;
        // An empty list, as from a missing or unreadable file, leaves all three values as empty
        // strings.
        ArrayList<String> arrayList = diskCache.readAccountIdentifiers();
        if (arrayList.size() > 0) {
            switch (arrayList.size()) {
                case 1:
                    str = arrayList.get(0);
                    break;
                case 2:
                    str = arrayList.get(0);
                    str3 = arrayList.get(1);
                    break;
                case 3:
                    str = arrayList.get(0);
                    str3 = arrayList.get(1);
                    str2 = arrayList.get(2);
                    break;
                default:
                    Log.i(BCookieDiskCache.TAG, "AccountIdentifiers size is greater than 3.");
                    break;
            }
        }

        Log.d(BCookieDiskCache.TAG, "getCachedAccountIdentifiers: " +  str + "\n" + str3 + "\n" +str2);

        // Index 1 lands in str3 and index 2 in str2, and the callback takes str, str3, str2, so it
        // receives the lines in file order: for lines a, b, c it gets a, b, c.
        callback.onAccountIdentifiersLoaded(str, str3, str2);
    }
}
