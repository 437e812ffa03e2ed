/*
 * Stateless RxJava Consumer that casts each value to Throwable and logs it with YCrashManager as a
 * handled exception, through the shared instance a.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

public final class StreamErrorLogger<T> implements Consumer {
    public static final StreamErrorLogger a = new StreamErrorLogger();

    StreamErrorLogger() {
    }

    @Override
    public final void accept(Object th) {
        YCrashManager.logHandledException((Throwable) th);
    }
}
