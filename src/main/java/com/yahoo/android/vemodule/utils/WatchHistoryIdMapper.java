/*
 * RxJava mapping function that turns a list of WatchedVideoEntity rows into a new ArrayList of
 * their uuid strings, in the same order. WatchHistoryTracker applies it to each debounced
 * watch-history emission.
 */
package com.yahoo.android.vemodule.utils;

import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

final class WatchHistoryIdMapper<T, R> implements Function<T, R> {
    public static final WatchHistoryIdMapper INSTANCE = new WatchHistoryIdMapper();

    WatchHistoryIdMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Intrinsics.checkParameterIsNotNull(list, "entities");
        ArrayList<String> arrayList = new ArrayList<String>();
        // An empty list yields an empty result, and duplicate uuids are kept as they are.
        for (WatchedVideoEntity watchedVideoEntity : (List<WatchedVideoEntity>) list) {
            arrayList.add(watchedVideoEntity.uuid);
        }
        return arrayList;
    }
}
