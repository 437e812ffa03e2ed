/*
 * Stateless shared callback that logs a throwable as handled; processResponse uses it in
 * doOnError, so the error still reaches subscribers after logging.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class HandledErrorConsumer<T> implements Consumer<Throwable> {
    public static final HandledErrorConsumer INSTANCE = new HandledErrorConsumer();

    HandledErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
        YCrashManager.logHandledException(th);
    }
}
