package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

/**
 * Global RxJava error handler: an error no subscriber could take is logged as handled instead of
 * crashing the app.
 */
public final class RxErrorHandler implements Consumer<Throwable> {

    @Override
    public final void accept(Throwable throwable) {
        YCrashManager.logHandledException(throwable);
    }
}
