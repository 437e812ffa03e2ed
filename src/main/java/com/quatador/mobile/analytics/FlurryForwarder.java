/*
 * Sends analytics events to the Flurry SDK. The constructor configures and builds FlurryAgent once
 * from an API key, version, consent, modules and location setting. forwardEvent then converts each
 * event's params to strings, trims them with AnalyticsUtils.sortAndLimit, and picks the Flurry
 * call by event type. Each global parameter setter produces its own GlobalParam event.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.Consent;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryModule;
import com.yahoo.i13n.I13nService;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FlurryForwarder implements EventForwarder {

    private AnalyticsConfig.Environment errorSource;
    Placeholder holder;

    FlurryForwarder(final Context context, String apiKey, AnalyticsConfig.LogLevel logLevel,
                    final AnalyticsConfig.Environment errorSource, String appVersion, List<FlurryModule> modules,
                    boolean locationEnabled, boolean collectBackgroundData, Consent consent) {
        this.errorSource = errorSource;
        holder = new Placeholder();
        // Without a key, the error is reported against errorSource and the constructor returns
        // before any FlurryAgent setup.
        if (apiKey == null) {
            AnalyticsUtils.logException(new IllegalArgumentException("Cannot initialize without API key"),
                    errorSource);
            return;
        }
        // Flurry logging is enabled only at the Basic log level or higher.
        boolean logEnabled = logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value;

        // set the app version
        FlurryAgent.setVersionName(TextUtils.isEmpty(appVersion) ? getAppVersion(context) : appVersion);

        FlurryAgent.Builder builder = new FlurryAgent.Builder()
                .withLogEnabled(logEnabled)
                .withIncludeBackgroundSessionsInMetrics(collectBackgroundData) // whether background sessions count in Flurry metrics
                .withConsent(consent)
                .withCaptureUncaughtExceptions(true)
                // pass the Flurry session id on to the i13n service
                .withListener(new FlurryAgentListener() {
                    @Override
                    public final void onSessionStarted() {
                        I13nService i13nService = Yi13nHolder.getInstance();
                        if (i13nService != null) {
                            // Each new Flurry session stores its id under _flsess; nothing happens
                            // if the holder returns null.
                            i13nService.setParam("_flsess", FlurryAgent.getSessionId());
                        }
                    }
                });
        //Add all the Flurry modules
        if (modules != null) {
            for (FlurryModule module : modules) {
                builder.withModule(module);
            }
        }

        FlurryAgent.setReportLocation(locationEnabled);
        builder.build(context, apiKey);
    }

    /**
     * Forwards the event to Flurry
     */
    @Override
    public final void forwardEvent(AnalyticsEvent event) {

        // Every value is converted with String.valueOf, null values stay as null entries, and a
        // null params map becomes an empty one. For example, {count=3, tag=null} becomes
        // {count="3", tag=null}.
        Map<String, String> sanitizedParams = null;

        if (event.params != null) {
            sanitizedParams = new HashMap<>();

            for (Map.Entry<String, Object> entry : event.params.entrySet()) {
                if (entry.getValue() != null) {
                    sanitizedParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                } else {
                    sanitizedParams.put(entry.getKey(), null);
                }
            }
        }

        if (sanitizedParams == null) {
            sanitizedParams = new HashMap<>();
        }

        switch (event.eventType) {
            case STANDARD:
            case NOTIFICATION: {
                // Standard and notification events keep up to 10 parameters, ordered by
                // paramPriority when one is given.
                final Map<String, String> params = AnalyticsUtils.sortAndLimit(sanitizedParams,
                        event.paramPriority, 10);
                FlurryAgent.logEvent(event.name, params);
                break;
            }
            case LIFECYCLE: {
                // The cap is 9 rather than 10, leaving one slot for bcookie, which is added after
                // trimming.
                final Map<String, String> params = AnalyticsUtils.sortAndLimit(sanitizedParams,
                        event.paramPriority, 9);
                params.put("bcookie", CookieHelper.getCookieValue());
                FlurryAgent.logEvent(event.name, params);
                break;
            }
            case SCREENVIEW: {
                // Also capped at 9 to leave room for screen_name; every screen view is logged
                // under the single name ScreenView.
                final Map<String, String> params = AnalyticsUtils.sortAndLimit(sanitizedParams,
                        event.paramPriority, 9);
                params.put("screen_name", event.name);
                FlurryAgent.logEvent("ScreenView", params);
                break;
            }
            case TIMED_START: {
                final Map<String, String> params = AnalyticsUtils.sortAndLimit(sanitizedParams,
                        event.paramPriority, 10);
                // Only TimedEvent instances start a timed Flurry event, passing their active flag;
                // any other TIMED_START event is dropped.
                if (event instanceof TimedEvent) {
                    TimedEvent timedEvent = (TimedEvent) event;
                    FlurryAgent.logEvent(event.name, params, timedEvent.active);
                }
                break;
            }
            case TIMED_END: {
                final Map<String, String> params = AnalyticsUtils.sortAndLimit(sanitizedParams,
                        event.paramPriority, 10);
                // Ends the timed event matched by name, attaching the trimmed parameters.
                FlurryAgent.endTimedEvent(event.name, params);
                break;
            }
            // Other event types are not sent to Flurry.
            default:
                break;
        }

        // The warning counts the untrimmed params: an event with 12 params and no priority list
        // warns, while one with exactly 10 does not.
        if (event.params != null && event.params.size() > 10 && event.paramPriority == null) {
            Log.warning("YSNFlurryForwardingStore", "Flurry limits the number of parameters;10 parameters were selected alphabetically. Set paramPriority to override.");
        }
    }

    /**
     * Flurry does not support global parameters, so the value is logged as a GlobalParam event
     */
    @Override
    public final void setGlobalIntParam(String key, Integer value) {
        // A null value sends GlobalParam with no parameter map, so the key is not logged at all.
        Map<String, String> params = null;
        if (value != null) {
            params = new HashMap<>();
            params.put(key, String.valueOf(value));
        }
        FlurryAgent.logEvent("GlobalParam", params);
    }

    /**
     * Flurry does not support global parameters, so the value is logged as a GlobalParam event
     */
    @Override
    public final void setGlobalStringParam(String key, String value) {
        // As with the int version, a null value logs GlobalParam without the key.
        Map<String, String> params = null;
        if (value != null) {
            params = new HashMap<>();
            params.put(key, value);
        }
        FlurryAgent.logEvent("GlobalParam", params);
    }

    /**
     * Returns appVersion in the format : <versionName> (<versionCode>)
     */
    private static String getAppVersion(Context context) {
        // Combines name and code: versionName 2.1 with versionCode 45 gives 2.1 (45). With code 0
        // the bare name is returned, and with a null name and a nonzero code the result is null.
        String versionName = null;
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            context.getPackageName(), 0);

                    if (packageInfo != null) {
                        int versionCode = packageInfo.versionCode;
                        versionName = packageInfo.versionName;
                        if (versionName != null && versionCode != 0) {
                            versionName = versionName + " " + "(" + versionCode + ")";
                        } else if (versionCode == 0) {
                            versionName = packageInfo.versionName;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package is logged, and null is returned.
            com.yahoo.mobile.client.share.logging.Log.error("YSNFlurryForwardingStore", "Exception while parsing appverion " + ex.getMessage());
        } catch (Exception ex) {
            // Only DeadObjectException is logged and swallowed; every other exception is rethrown
            // to the caller.
            if (!(ex instanceof DeadObjectException)) {
                throw ex;
            }
            com.yahoo.mobile.client.share.logging.Log.error("YSNFlurryForwardingStore", "DeadObjectException " + ex.getMessage());
        }
        return versionName;
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
