package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;

/** The current resources configuration and whether the system reported low memory. */
public final class ConfigurationCollector {
    private ConfigurationCollector() {
    }

    public static String collectConfigurationDetails(Context context, boolean isLowMemory) {
        return "configuration=" + context.getResources().getConfiguration() + "\nlowMemory=" + isLowMemory + "\n";
    }
}
