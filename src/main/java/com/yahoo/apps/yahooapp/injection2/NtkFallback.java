package com.yahoo.apps.yahooapp.injection2;

import e.g.b.k_2;

import java.util.ArrayList;
import java.util.List;

final class NtkFallback<T, R> implements d.a.d.f_2 {
    public static final NtkFallback INSTANCE = new NtkFallback<>();

    NtkFallback() {
    }

    @Override
    public final Object apply(Object obj) {
        // Any error is dropped and replaced by a fresh empty list.
        k_2.b((Throwable) obj, "<anonymous parameter 0>");
        return d.a.g_2.b((List) new ArrayList());
    }
}
