package com.yahoo.apps.yahooapp.injection2;

import java.util.Collection;
import java.util.List;

/**
 * Combines the "_ntk" list and the main stream list from getCachedNews. The "_ntk" list is passed
 * first.
 */
final class ZipNewsListsFunction<T1, T2, R> implements d.a.d.c_2 {
    public static final ZipNewsListsFunction INSTANCE = new ZipNewsListsFunction();

    ZipNewsListsFunction() {
    }

    @Override
    public Object a(final Object first, final Object second) {
        final List ntkNews = (List) first;
        final List streamNews = (List) second;
        e.g.b.k_2.b(ntkNews, "ntkNews");
        e.g.b.k_2.b(streamNews, "streamNews");
        return e.a.l.b((Collection) ntkNews, (Iterable) streamNews);
    }
}
