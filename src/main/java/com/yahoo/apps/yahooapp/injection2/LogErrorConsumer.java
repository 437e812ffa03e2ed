package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

/**
 * Error callback for moduleClear. It logs the throwable as a handled exception.
 */
final class LogErrorConsumer<T> implements Consumer {
    public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

    LogErrorConsumer() {
    }

    @Override
    public final void accept(Object error) {
        YCrashManager.logHandledException((Throwable) error);
    }
}
