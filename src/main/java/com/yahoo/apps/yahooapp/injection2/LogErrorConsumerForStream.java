/*
 * Singleton that fetchModuleContent attaches after the stream save map; it reports any error
 * reaching that point as a handled exception and keeps no state.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class LogErrorConsumerForStream<T> implements Consumer {
    public static final LogErrorConsumerForStream INSTANCE = new LogErrorConsumerForStream();

    @Override
    public final void accept(Object error) {
        YCrashManager.logHandledException((Throwable) error);
    }
    LogErrorConsumerForStream() {
    }

}
