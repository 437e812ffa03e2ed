/*
 * Shared error consumer for prefetchCategory. It wraps only the failure's message in a new
 * Exception prefixed with "Prefetch failed", so the report carries the message but not the
 * original type or stack trace.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class PrefetchErrorLogger<T> implements Consumer {
    public static final PrefetchErrorLogger Instance = new PrefetchErrorLogger<>();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        YCrashManager.logHandledException(new Exception("Prefetch failed: " + th.getMessage()));
    }
}
