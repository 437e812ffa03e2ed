/*
 * Logs the trending news error left after retries or the timeout in TrendingNewsLoader as a
 * handled crash report; the error still propagates downstream.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class TrendingNewsError<T> implements Consumer {
    public static final TrendingNewsError a = new TrendingNewsError();

    TrendingNewsError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
