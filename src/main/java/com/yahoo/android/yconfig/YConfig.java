/*
 * Abstract entry point for configuration, where getInstance delegates to ConfigManager. Its
 * methods set overrides, the environment, the refresh interval and a listener, run setup, and hand
 * out a ConfigReader per namespace.
 */
package com.yahoo.android.yconfig;

import android.content.Context;



public abstract class YConfig {
    public static YConfig getInstance(Context context) {
        return ConfigManager.getInstance(context);
    }

    public abstract YConfig setOverride(String namespace, String jsonOverrideString);

    public abstract void setup();

    public abstract void setListener(SetupListener listener);

    public abstract void setRefreshInterval(long interval);

    public abstract void setEnvironment(Environment environment);

    public abstract boolean isReady();

    public abstract ConfigReader getConfig(String namespace);

    public abstract ConfigReader getDefaultConfig();

    @Deprecated
    public abstract ConfigReader getLegacyConfig(String namespace);

    public abstract void clearCache();
}
