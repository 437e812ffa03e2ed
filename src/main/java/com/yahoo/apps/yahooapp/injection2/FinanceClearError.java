/*
 * Logs an error from the quote-table clear in clearFinanceCache as a handled crash report; the
 * shared instance a is that subscription's error callback.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class FinanceClearError<T> implements Consumer {
    public static final FinanceClearError a = new FinanceClearError();

    FinanceClearError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
