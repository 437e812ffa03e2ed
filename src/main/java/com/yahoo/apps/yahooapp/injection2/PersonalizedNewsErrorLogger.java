/*
 * Logs a personalized-news pipeline error to the crash manager as a handled exception.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class PersonalizedNewsErrorLogger<T> implements Consumer {
    /**
     * It holds no state, so the single shared INSTANCE is reused instead of creating one per
     * request.
     */
    public static final PersonalizedNewsErrorLogger INSTANCE = new PersonalizedNewsErrorLogger();

    PersonalizedNewsErrorLogger() {
    }

    @Override
    public final void accept(Object th) {
        // Placed last in the fetcher's chain, this sees only the error that remains after retries,
        // the timeout or a failure in the saver.
        YCrashManager.logHandledException((Throwable) th);
    }
}
