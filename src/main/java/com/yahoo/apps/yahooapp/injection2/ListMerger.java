/*
 * Joins the two lists that loadNews zips. Both must be non-null, and the result is a new list with
 * every "_ntk" item first, followed by the main stream's items in order.
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.Collection;
import java.util.List;
import io.reactivex.functions.BiFunction;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


final class ListMerger<T1, T2, R> implements BiFunction {
    public static final ListMerger INSTANCE = new ListMerger<>();

    ListMerger() {
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        List list2 = (List) obj2;
        Intrinsics.checkParameterIsNotNull(list, "ntkNews");
        Intrinsics.checkParameterIsNotNull(list2, "streamNews");
        return CollectionsKt.plus((Collection) list, (Iterable) list2);
    }
}
