/*
 * Shared stateless consumer that reports each error ending the sports news pipeline to the crash
 * manager as a handled exception.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class SportsNewsErrorLogger<T> implements Consumer<Throwable> {

    public static final SportsNewsErrorLogger INSTANCE = new SportsNewsErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        YCrashManager.logHandledException(throwable);
    }
}
