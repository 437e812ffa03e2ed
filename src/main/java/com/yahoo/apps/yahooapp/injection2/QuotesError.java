package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs quote fetch errors as handled exceptions.
 */
final class QuotesError<T> implements d.a.d.e_2 {
    public static final QuotesError a = new QuotesError();

    QuotesError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
