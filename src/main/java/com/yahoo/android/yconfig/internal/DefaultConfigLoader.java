/*
 * Reads the default config file from assets once, synchronously in the constructor, and keeps its
 * raw text.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.internal.network.AssetConfigLoader;
import com.yahoo.android.yconfig.internal.network.ConfigFetchTask;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Loads the raw contents of default_config.json. defaultConfig stays null if loading fails.
 */
public final class DefaultConfigLoader {

    private AssetConfigLoader loader;

    public String defaultConfig;

    public DefaultConfigLoader(Context context) {
        loader = new AssetConfigLoader(context);
        ConfigFetchTask configTask = loader.load("default_config.json", null);
        // run() is called directly, so loading happens on the constructing thread before the
        // constructor returns.
        configTask.run();
        // The response is copied only when the task reports no error, and it is not parsed here.
        if (configTask.error == null) {
            try {
                defaultConfig = configTask.response;
            } catch (Exception e) {
                ConfigErrorReporter.reportError();
                Log.debugWithThrowable("YCONFIG",
                        "Invalid json format in default config file.",
                        e);
            }
        }
    }

}
