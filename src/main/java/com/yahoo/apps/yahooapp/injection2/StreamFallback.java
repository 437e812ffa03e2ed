/*
 * Error handler for the "_ntk" DAO stream in loadNews. A non-null throwable is swapped for a
 * Flowable emitting a single new empty list, which then passes through ListMerger as no items.
 */
package com.yahoo.apps.yahooapp.injection2;


import java.util.ArrayList;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class StreamFallback<T, R> implements Function {
    public static final StreamFallback INSTANCE = new StreamFallback<>();

    StreamFallback() {
    }

    @Override
    public final Object apply(Object obj) {
        Intrinsics.checkParameterIsNotNull((Throwable) obj, "<anonymous parameter 0>");
        return Flowable.just((List) new ArrayList());
    }
}
