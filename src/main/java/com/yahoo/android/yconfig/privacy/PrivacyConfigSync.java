/*
 * Sets an override for the privacy configuration and registers a setup listener. When setup
 * finishes, a background task reads that configuration's configuration object and passes it to
 * CookieProvider for the given context.
 */
package com.yahoo.android.yconfig.privacy;

import android.content.Context;
import android.os.AsyncTask;

import com.garvevia.session.CookieProvider;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.android.yconfig.SetupListener;

import org.json.JSONObject;

public final class PrivacyConfigSync {

    /**
     * Guarded by the synchronized getInstance instead of volatile.
     */
    static PrivacyConfigSync instance;

    public static synchronized PrivacyConfigSync getInstance() {
        if (instance == null) {
            instance = new PrivacyConfigSync();
        }
        return instance;
    }

    private PrivacyConfigSync() {
    }

    public final void startSync(final Context context) {
        YConfig.getInstance(context).setOverride("com.quatador.mobile.privacy", "1");
        YConfig.getInstance(context).setListener(new SetupListener() {
            @Override
            public final void onSetupFinished() {
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        // Uses the context passed to startSync, captured as a final parameter.
                        JSONObject config = YConfig.getInstance(context)
                                .getConfig("com.quatador.mobile.privacy").getJSONObject("configuration");
                        if (config != null) {
                            // Nothing is passed on when the configuration object is null.
                            CookieProvider.getInstance(context).updateConfig(config);
                        }
                    }
                };
                // Runs on AsyncTask's shared executor, off the listener's callback thread.
                AsyncTask.execute(runnable);
            }

            @Override
            public final void onLoadExperiments() {

            }

            @Override
            public final void onError(YConfigException exception) {

            }
        });
    }
}
