/*
 * Singleton error consumer that reports each error it receives as a handled exception; it keeps no
 * state, so the one INSTANCE can be shared everywhere.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class LogErrorConsumerForModuleClear<T> implements Consumer {
    public static final LogErrorConsumerForModuleClear INSTANCE = new LogErrorConsumerForModuleClear();

    LogErrorConsumerForModuleClear() {
    }

    @Override
    public final void accept(Object error) {
        YCrashManager.logHandledException((Throwable) error);
    }
}
