package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs errors from clearFinanceCache as handled exceptions.
 */
final class FinanceClearError<T> implements d.a.d.e_2 {
    public static final FinanceClearError a = new FinanceClearError();

    FinanceClearError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
