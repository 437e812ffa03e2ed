/*
 * Handles errors from the search cancel-button click stream: it reports a new Exception carrying
 * only the error's message as a handled exception, so the original stack trace is not kept.
 * INSTANCE is the single shared handler.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class SearchCancelErrorHandler<T> implements Consumer<Throwable> {
    public static final SearchCancelErrorHandler INSTANCE = new SearchCancelErrorHandler();

    SearchCancelErrorHandler() {
    }

    @Override
    public final void accept(Throwable th) {
        YCrashManager.logHandledException((Throwable) new Exception("Exception from search cancel handler: " + th.getMessage()));
    }
}
