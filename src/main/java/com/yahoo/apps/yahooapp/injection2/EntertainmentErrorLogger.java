/*
 * Stateless RxJava error consumer that casts each value it receives to Throwable and reports it to
 * YCrashManager as a handled exception, through one shared instance.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class EntertainmentErrorLogger<T> implements Consumer {
    public static final EntertainmentErrorLogger a = new EntertainmentErrorLogger();

    EntertainmentErrorLogger() {
    }

    @Override
    public final void accept(Object th) {
        YCrashManager.logHandledException((Throwable) th);
    }
}
