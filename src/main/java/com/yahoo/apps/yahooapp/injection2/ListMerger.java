package com.yahoo.apps.yahooapp.injection2;

import java.util.Collection;
import java.util.List;

import e.g.b.k_2;

final class ListMerger<T1, T2, R> implements d.a.d.c_2 {
    public static final ListMerger INSTANCE = new ListMerger<>();

    ListMerger() {
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        List list = (List) obj;
        List list2 = (List) obj2;
        k_2.b(list, "ntkNews");
        k_2.b(list2, "streamNews");
        // The argument order sets the output order: the NTK list is passed first and the stream
        // list second.
        return e.a.l.b((Collection) list, (Iterable) list2);
    }
}
