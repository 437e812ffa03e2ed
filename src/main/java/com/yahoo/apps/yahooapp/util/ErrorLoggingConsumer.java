/*
 * An RxJava error consumer, shared through one instance, that reports each throwable it receives
 * to the crash manager as a handled exception.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

public final class ErrorLoggingConsumer<T> implements Consumer<Throwable> {

    public static final ErrorLoggingConsumer INSTANCE = new ErrorLoggingConsumer();

    ErrorLoggingConsumer() {
    }

    @Override
    public final void accept(Throwable throwable){
        YCrashManager.logHandledException(throwable);
    }

}
