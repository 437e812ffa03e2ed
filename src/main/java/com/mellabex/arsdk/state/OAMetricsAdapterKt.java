/*
 * Resolves a metrics adapter class by name once, on the first call to getOAMetricsAdapterClass,
 * and caches it in a Kotlin Lazy.
 */
package com.mellabex.arsdk.state;

public final class OAMetricsAdapterKt {
    static final kotlin.reflect.KProperty[] delegatedProperties;
    private static final kotlin.Lazy oaMetricsAdapterClass;

    static {
        delegatedProperties = (kotlin.reflect.KProperty[]) (new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property0(
                (kotlin.jvm.internal.PropertyReference0Impl)(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(OAMetricsAdapterKt.class, "ARSDK_release"), "OAMetricsAdapter_class",
                        "getOAMetricsAdapter_class()Ljava/lang/Class;")))});
        // kotlin.lazy defaults to synchronized mode, so concurrent first callers run the lookup
        // only once. If the lookup throws, nothing is cached and the next call retries it.
        oaMetricsAdapterClass = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) OAMetricsAdapterLookup.INSTANCE);
    }

    public static final Class<?> getOAMetricsAdapterClass() {
        return (Class<?>) oaMetricsAdapterClass.getValue();
    }
}
