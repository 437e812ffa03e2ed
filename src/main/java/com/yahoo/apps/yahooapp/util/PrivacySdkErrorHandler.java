/*
 * The error callback for the privacy SDK start in AppInitializer: it wraps the throwable under a
 * fixed message, keeping it as the cause, and logs it as handled.
 */
package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class PrivacySdkErrorHandler<T> implements Consumer<Throwable> {

    public static final PrivacySdkErrorHandler INSTANCE = new PrivacySdkErrorHandler();

    PrivacySdkErrorHandler() {
    }

    @Override
    public final void accept(Throwable throwable){
        YCrashManager.logHandledException(new Throwable(
                "Error in initializing Privacy SDK.", throwable));
    }

}
