/*
 * Process-wide counters that start at zero and are never reset here; AtomicInteger keeps
 * increments from the setup executor and other threads from being lost, and both counts are read
 * back as decimal strings.
 */
package com.yahoo.android.yconfig.internal;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts config requests and the errors met loading or fetching config. */
public final class ConfigErrorReporter {
    private static final AtomicInteger requests = new AtomicInteger();
    private static final AtomicInteger errors = new AtomicInteger();

    private ConfigErrorReporter() {
    }

    public static void reportRequest() {
        requests.incrementAndGet();
    }

    public static void reportError() {
        errors.incrementAndGet();
    }

    public static String getRequestCount() {
        return String.valueOf(requests.get());
    }

    public static String getErrorCount() {
        return String.valueOf(errors.get());
    }
}
