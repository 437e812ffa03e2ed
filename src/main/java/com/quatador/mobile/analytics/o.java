package com.quatador.mobile.analytics;

/**
 * The telemetry parameter builder under the name the network telemetry reads.
 */
public final class o {

    private o() { }

    public static EventBuilder a() {
        return EventBuilder.createDefault();
    }
}
