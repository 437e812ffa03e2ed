/*
 * Logs each received throwable as a handled exception with the crash manager and does not rethrow
 * it; a single static instance is shared by callers.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class ExceptionLoggingConsumer<T> implements Consumer<Throwable> {
    public static final ExceptionLoggingConsumer INSTANCE = new ExceptionLoggingConsumer();

    ExceptionLoggingConsumer() {
    }

    @Override
    public final void accept(Throwable exc) {
        YCrashManager.logHandledException(exc);
    }
}
