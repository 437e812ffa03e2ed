/*
 * A singleton Function0 that loads the named class with Class.forName when invoked. Any failure,
 * such as ClassNotFoundException, reaches the caller unwrapped.
 */
package com.mellabex.arsdk.state;

final class OAMetricsAdapterLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final OAMetricsAdapterLookup INSTANCE;

    @Override
    public final Object invoke() {
        try {
            return Class.forName("com.mellabex.arsdk_oathanalytics.OAMetricsAdapter");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    OAMetricsAdapterLookup() {
        super(0);
    }

    static {
        INSTANCE = new OAMetricsAdapterLookup();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged, while the call
        // site infers T as RuntimeException and needs no throws clause.
        throw (T) thrown;
    }
}
