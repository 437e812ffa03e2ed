/*
 * Logs the personalized news request error that remains after retries or the timeout in
 * PersonalizedNewsLoader; the error still flows downstream.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class PortfolioNewsError<T> implements Consumer {
    public static final PortfolioNewsError a = new PortfolioNewsError();

    PortfolioNewsError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
