/*
 * Gives the Kotlin one-argument function that the watch-history save passes as its error callback;
 * it logs the Throwable's string form under the repository's tag.
 */
package com.yahoo.android.vemodule.repository;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        // Declares an arity of one for Kotlin's lambda machinery.
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        Log.e("WatchHistoryRepository", th.toString());
        return Unit.INSTANCE;
    }
}
