package com.yahoo.apps.yahooapp.view.finance.tickerdetails;

import d.a.d.e_2;

/**
 * Error callback for the add-stocks click subscription. The received throwable is ignored.
 */
final class AddStocksErrorHandler<T> implements e_2<Throwable> {
    public static final AddStocksErrorHandler INSTANCE = new AddStocksErrorHandler();

    AddStocksErrorHandler() {
    }

    public final void accept(Throwable th) {
    }
}
