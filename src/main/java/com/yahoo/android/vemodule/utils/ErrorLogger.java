/*
 * Kotlin one-argument function that takes a Throwable and reports it to YCrashManager as a handled
 * exception, then returns Unit. WatchHistoryTracker uses its shared INSTANCE as the error handler
 * of its watch-history subscription.
 */
package com.yahoo.android.vemodule.utils;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        Intrinsics.checkParameterIsNotNull(th, "it");
        YCrashManager.logHandledException(th);
        return Unit.INSTANCE;
    }
}
