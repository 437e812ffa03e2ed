package com.mellabex.arsdk.state;

public final class OAMetricsAdapterKt {
    static final e.k.e_2[] delegatedProperties;
    private static final e.e_2 oaMetricsAdapterClass;

    static {
        delegatedProperties = (e.k.e_2[]) (new e.k.e_2[]{(e.k.e_2) e.g.b.t.a(
                (e.g.b.p)(new e.g.b.p(e.g.b.t.a(OAMetricsAdapterKt.class, "ARSDK_release"), "OAMetricsAdapter_class",
                        "getOAMetricsAdapter_class()Ljava/lang/Class;")))});
        // The holder is built from OAMetricsAdapterLookup.INSTANCE, whose invoke loads the class
        // by name.
        oaMetricsAdapterClass = e.f_2.a((e.g.a.a_2) OAMetricsAdapterLookup.INSTANCE);
    }

    public static final Class<?> getOAMetricsAdapterClass() {
        return (Class<?>) oaMetricsAdapterClass.getValue();
    }
}
