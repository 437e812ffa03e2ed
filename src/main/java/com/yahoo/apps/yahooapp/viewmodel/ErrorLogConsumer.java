/*
 * RxJava error callback that logs each received throwable to the crash manager as a handled
 * exception, shared through one static instance.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer<T> implements Consumer {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer<>();

    ErrorLogConsumer() {
    }

    @Override
    public final void accept(Object th) {
        YCrashManager.logHandledException((Throwable) th);
    }
}
