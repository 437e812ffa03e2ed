/*
 * Logs a failure to delete the portfolio articles in clearPortfolioCache as a handled crash
 * report; as the subscription's error callback, it consumes the error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class PortfolioClearError<T> implements Consumer {
    public static final PortfolioClearError a = new PortfolioClearError();

    PortfolioClearError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
