/*
 * Logs, as a handled crash report, an error from the quote fetch and join that PortfolioNewsMapper
 * starts; the error still reaches the loader's chain.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class PortfolioNewsLogError<T> implements Consumer {
    public static final PortfolioNewsLogError a = new PortfolioNewsLogError();

    PortfolioNewsLogError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
