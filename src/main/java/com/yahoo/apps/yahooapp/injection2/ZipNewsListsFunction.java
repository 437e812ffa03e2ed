/*
 * Zip combiner for getCachedNews: it joins the ntk list and the stream list into a new list, with
 * the ntk items first.
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.Collection;
import java.util.List;
import io.reactivex.functions.BiFunction;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class ZipNewsListsFunction<T1, T2, R> implements BiFunction {
    public static final ZipNewsListsFunction INSTANCE = new ZipNewsListsFunction();

    ZipNewsListsFunction() {
    }

    @Override
    public Object apply(final Object first, final Object second) {
        final List ntkNews = (List) first;
        final List streamNews = (List) second;
        // Both lists must be non-null; a null throws here and fails the zipped Flowable.
        Intrinsics.checkParameterIsNotNull(ntkNews, "ntkNews");
        Intrinsics.checkParameterIsNotNull(streamNews, "streamNews");
        return CollectionsKt.plus((Collection) ntkNews, (Iterable) streamNews);
    }
}
