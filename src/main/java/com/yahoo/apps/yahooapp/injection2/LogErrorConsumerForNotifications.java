/*
 * Singleton that fetchNotificationHistory attaches last, after the save map, so errors from the
 * request, its retries, the timeout or the save are reported as handled exceptions.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class LogErrorConsumerForNotifications<T> implements Consumer {
    public static final LogErrorConsumerForNotifications INSTANCE = new LogErrorConsumerForNotifications();

    LogErrorConsumerForNotifications() {
    }

    @Override
    public final void accept(Object error) {
        YCrashManager.logHandledException((Throwable) error);
    }
}
