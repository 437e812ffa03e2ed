/*
 * Error consumer for the add-stocks click stream. Its accept ignores every Throwable, and one
 * shared INSTANCE serves all subscriptions.
 */
package com.yahoo.apps.yahooapp.view.finance.tickerdetails;

import io.reactivex.functions.Consumer;

final class AddStocksErrorHandler<T> implements Consumer<Throwable> {
    public static final AddStocksErrorHandler INSTANCE = new AddStocksErrorHandler();

    AddStocksErrorHandler() {
    }

    public final void accept(Throwable th) {
    }
}
