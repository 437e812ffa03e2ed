package com.yahoo.apps.yahooapp;

import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Hands out the app's AppConfig, the one the dependency graph provides, so start-up code can read
 * settings once the component is built.
 */
public final class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public AppConfig getConfig() {
        return ComponentHolder.Companion.getComponent().getAppConfig();
    }
}
