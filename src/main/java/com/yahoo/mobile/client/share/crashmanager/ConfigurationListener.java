/*
 * Component callbacks that pass each configuration change to the helper's sendConfiguration and
 * ignore low-memory notices.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/** Passes configuration changes on to the context helper. */
final class ConfigurationListener implements ComponentCallbacks {
    private final CrashContextHelper helper;

    ConfigurationListener(CrashContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        helper.sendConfiguration(newConfig);
    }

    /**
     * Low-memory notices are deliberately left empty.
     */
    @Override
    public void onLowMemory() {
    }
}
