/*
 * Error consumer for the back-button click stream. Its accept ignores every Throwable, and one
 * shared INSTANCE serves all subscriptions.
 */
package com.yahoo.apps.yahooapp.view.finance.tickerdetails;

import io.reactivex.functions.Consumer;

final class BackButtonErrorHandler<T> implements Consumer<Throwable> {
    public static final BackButtonErrorHandler INSTANCE = new BackButtonErrorHandler();

    BackButtonErrorHandler() {
    }

    public final void accept(Throwable th) {
    }
}
