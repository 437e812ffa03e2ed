/*
 * Error callback for the crumb request: it logs the failure as handled and resets the crumb in
 * AccountCookies to the empty string, leaving shared preferences as they were.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class CrumbErrorHandler<T> implements Consumer<Throwable> {
    public static final CrumbErrorHandler INSTANCE = new CrumbErrorHandler();

    CrumbErrorHandler() {
    }

    @Override
    public final void accept(Throwable th) {
        YCrashManager.logHandledException(th);
        AccountCookies.INSTANCE.setCrumb("");
    }
}
