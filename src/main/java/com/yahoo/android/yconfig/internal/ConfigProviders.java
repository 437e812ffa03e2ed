package com.yahoo.android.yconfig.internal;

/**
 * The two layers a reader looks in: values fetched from the server or set as overrides
 * (preferenceValues) before the app's own defaults (localValues).
 */
public final class ConfigProviders {
    public volatile ConfigValues localValues;
    public volatile ConfigValues preferenceValues;
}
