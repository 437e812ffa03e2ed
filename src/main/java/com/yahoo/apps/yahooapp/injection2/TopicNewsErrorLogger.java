/*
 * Stateless shared consumer, used through Instance, that reports each Throwable it receives to
 * YCrashManager as a handled exception.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class TopicNewsErrorLogger<T> implements Consumer {
    public static final TopicNewsErrorLogger Instance = new TopicNewsErrorLogger<>();

    @Override
    public final void accept(Object obj) {
        YCrashManager.logHandledException((Throwable) obj);
    }
}
