package com.yahoo.apps.yahooapp.view.finance.tickerdetails;

import d.a.d.e_2;

/**
 * Error callback for the back-button click subscription. The received throwable is ignored.
 */
final class BackButtonErrorHandler<T> implements e_2<Throwable> {
    public static final BackButtonErrorHandler INSTANCE = new BackButtonErrorHandler();

    BackButtonErrorHandler() {
    }

    public final void accept(Throwable th) {
    }
}
