/*
 * Shared singleton that fetchSavedArticles attaches after its save map, so request, timeout and
 * save errors all reach it and are reported as handled exceptions.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class LogErrorConsumerForArticle<T> implements Consumer {
    public static final LogErrorConsumerForArticle INSTANCE = new LogErrorConsumerForArticle();

    @Override
    public final void accept(Object error) {
        // The cast assumes only Throwables arrive, which holds for doOnError callbacks.
        YCrashManager.logHandledException((Throwable) error);
    }
    LogErrorConsumerForArticle() {
    }

}
