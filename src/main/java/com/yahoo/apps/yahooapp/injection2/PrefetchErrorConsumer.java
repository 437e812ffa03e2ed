/*
 * Subscribe-time error handler for prefetchCategory. It wraps the failure's message in a new
 * Exception prefixed "Prefetch failed: " and reports that as a handled exception.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class PrefetchErrorConsumer<T> implements Consumer {
    public static final PrefetchErrorConsumer INSTANCE = new PrefetchErrorConsumer();

    PrefetchErrorConsumer() {
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        // Only the message is carried over; the original error's stack trace is not attached to
        // the new Exception.
        YCrashManager.logHandledException((Throwable) (new Exception("Prefetch failed: " + error.getMessage())));
    }
}
