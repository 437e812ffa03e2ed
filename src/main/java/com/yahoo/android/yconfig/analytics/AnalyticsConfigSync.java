/*
 * Turns on an override for the analytics configuration, registers a setup listener and then starts
 * setup. Once setup finishes, a background task reads the configuration object from that
 * configuration and hands it to OathAnalytics when it is present.
 */
package com.yahoo.android.yconfig.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.android.yconfig.SetupListener;

import org.json.JSONObject;

public class AnalyticsConfigSync {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    static volatile AnalyticsConfigSync instance;

    Context context;

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static AnalyticsConfigSync getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsConfigSync.class) {
                if (instance == null) {
                    instance = new AnalyticsConfigSync(context);
                }
            }
        }
        return instance;
    }

    private AnalyticsConfigSync(Context c) {
        this.context = c;
    }

    /**
     * The override and the listener are set before setup() is called, so the listener is in place
     * when setup completes.
     */
    public final void startSync(Context context) {
        YConfig.getInstance(context).setOverride("com.quatador.mobile.analytics", "1");
        YConfig.getInstance(context).setListener(new SetupListener() {
            @Override
            public final void onSetupFinished() {
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        // Reads from the context stored at construction, not the one passed to startSync
                        JSONObject config = YConfig.getInstance(AnalyticsConfigSync.this.context)
                                .getConfig("com.quatador.mobile.analytics").getJSONObject("configuration");
                        if(config != null) {
                            OathAnalytics.onConfigurationChanged(config);
                        }
                    }
                };

                // Runs the read on AsyncTask's shared executor, off the callback thread.
                AsyncTask.execute(runnable);
            }

            @Override
            public final void onLoadExperiments() {

            }

            @Override
            public final void onError(YConfigException exception) {

            }
        });
        YConfig.getInstance(context).setup();


    }
}
