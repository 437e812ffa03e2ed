/*
 * Stateless shared error callback that logs a throwable as handled; clearCache passes it to
 * subscribe, where it ends the error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class CrashLogConsumer<T> implements Consumer<Throwable> {
    public static final CrashLogConsumer INSTANCE = new CrashLogConsumer();

    CrashLogConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
        YCrashManager.logHandledException(th);
    }
}
