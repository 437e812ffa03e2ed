/*
 * Logs the quote request error left after retries or the timeout in fetchQuotes2 as a handled
 * crash report; the error still reaches subscribers.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class QuotesError<T> implements Consumer {
    public static final QuotesError a = new QuotesError();

    QuotesError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
