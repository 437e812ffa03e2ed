/*
 * Reports each error that reaches the scores pipeline to the crash manager as a handled exception,
 * through one shared stateless instance.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class ScoresErrorLogger<T> implements Consumer<Throwable> {

    public static final ScoresErrorLogger INSTANCE = new ScoresErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        YCrashManager.logHandledException(throwable);
    }
}
