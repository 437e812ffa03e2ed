package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs errors from the quote fetch or the join as handled exceptions.
 */
final class PortfolioNewsLogError<T> implements d.a.d.e_2 {
    public static final PortfolioNewsLogError a = new PortfolioNewsLogError();

    PortfolioNewsLogError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
