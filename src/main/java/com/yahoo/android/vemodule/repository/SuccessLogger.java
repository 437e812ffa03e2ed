/*
 * Gives the Kotlin one-argument function used as the watch-history save's success callback; it
 * logs the Boolean result at debug level.
 */
package com.yahoo.android.vemodule.repository;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SuccessLogger extends Lambda implements Function1 {
    public static final SuccessLogger INSTANCE = new SuccessLogger();

    SuccessLogger() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // The Boolean is true only when the DAO returned one entry for each video passed to
        // saveVideos.
        Log.d("WatchHistoryRepository", "Successfully saved watched video: " + ((Boolean) obj));
        return Unit.INSTANCE;
    }
}
