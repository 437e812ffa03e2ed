package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * The sign-in SDK's remote configuration as last read, refreshed each time the app resumes.
 */
final class ConfigCache {
    volatile JSONObject config;

    /**
     * params must be [ConfigCache, Context].
     */
    static final class ConfigFetchTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            ConfigCache cache = (ConfigCache) params[0];
            Context context = (Context) params[1];
            cache.config = QrScanningConfig.getInstance(context.getApplicationContext()).getConfigJson();
            return null;
        }
    }
}
