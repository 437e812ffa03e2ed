/*
 * Decides whether optional features are switched on for the running app, based on a remote
 * configuration entry. A single lazily created instance reads the configuration JSON on every
 * isEnabled call. QR scanning counts as enabled only when the app's package name appears in the
 * configured list.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.YConfig;

import org.json.JSONArray;
import org.json.JSONObject;

class QrScanningConfig {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile QrScanningConfig instance = null;
    private Context context;

    enum Feature {
        QR_SCANNING
    }

    static final String CONFIG_PHOENIX_KEY = "com.quatador.mobile.platform.phoenix";

    private QrScanningConfig(Context context) {
        this.context = context;
    }

    static QrScanningConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (QrScanningConfig.class) {
                if (instance == null) {
                    // The context from the first call is kept for good; later calls with other
                    // contexts get the same instance.
                    instance = new QrScanningConfig(context);
                }
            }
        }
        return instance;
    }

    final boolean isEnabled(Feature feature) {
        JSONObject configJson = getConfigJson();
        // No configuration reader or no configuration object means every feature is off.
        if (configJson == null) {
            return false;
        }
        switch (feature) {
            case QR_SCANNING:
                return isPackageEnabled(configJson);
            default:
                return false;
        }
    }

    final JSONObject getConfigJson() {
        ConfigReader reader = YConfig.getInstance(context).getConfig(CONFIG_PHOENIX_KEY);
        if (reader != null) {
            return reader.getJSONObject("configuration");
        }
        return null;
    }

    private boolean isPackageEnabled(JSONObject configJson) {
        // A missing or non-array value disables the feature.
        JSONArray json = configJson.optJSONArray("qr_scanning_enabled_apps");
        if (json == null) {
            return false;
        }
        String currPackageName = context.getPackageName();
        for (int i = 0; i < json.length(); i++) {
            String packageName = json.optString(i);
            // Matching ignores case, so entries that differ only in letter case still match;
            // entries that are not strings are compared by their string form.
            if (currPackageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
}
