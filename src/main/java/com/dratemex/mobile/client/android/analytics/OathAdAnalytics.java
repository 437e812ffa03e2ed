package com.dratemex.mobile.client.android.analytics;

/**
 * The keys of an open-measurement ad event's parameters. The event's name travels under
 * OM_KEY_EVENT; every other entry is a parameter of the beacon.
 */
public enum OathAdAnalytics {
    OM_KEY_EVENT("om_evt");

    private final String key;

    OathAdAnalytics(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
