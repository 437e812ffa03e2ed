package com.quatador.mobile.analytics;

import static com.quatador.mobile.analytics.NullSafety.NullSafetyUtil.checkNotNull;
import static com.quatador.mobile.analytics.NullSafety.NullSafetyUtil.firstNonNull;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Handler;
import android.webkit.WebView;

import com.flurry.android.oath.OathAgent;
import com.quatador.mobile.analytics.AnalyticsTypes.ColdStartType;
import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsTypes.EventType;
import com.quatador.mobile.analytics.helper.UserParamMap;
import com.yahoo.mobile.client.share.crashmanager.YCrashManagerConfig;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;
import java.util.Map;

import org.json.JSONObject;

/**
 * Is a utility class that expose some simple static APIs for logging all analytics events/locations.<br/>
 * It is recommended to use these APIs directly for a simpler implementation.
 */
public final class OathAnalytics {

    /**
     * Throws even when the constructor is reached through reflection, so the class stays a
     * static-only API.
     */
    private OathAnalytics() {
        throw new UnsupportedOperationException();
    }

    /**
     * Static, so a flavor set by any Builder counts for every later initialize() in the process.
     * It only controls whether the warning below is logged.
     */
    private static boolean flavorSet = false;

    /**
     * This method add a log event with associated params in the params map
     * using the default event type.
     *
     * @param eventName name of the event, that must not be null.
     * @param params A map containing all the event parametres.
     */
    public static void logEvent(String eventName, EventTrigger trigger, EventParamMap params) {
        // params must not be null here because it is unwrapped directly. The deprecated overload
        // substitutes defaults for a null helper map.
        logEvent(eventName, trigger, params.delegate);
    }

    /**
     * Logs/adds Event with the provided parameters
     * @param eventName name of the event, that must not be null.
     * @param params hashmap containing all the event parameters
     * @deprecated Use {@link OathAnalytics#logEvent(String, EventTrigger, EventParamMap)}
     */
    @Deprecated
    public static void logEvent(String eventName,
                                EventTrigger trigger,
                                com.quatador.mobile.analytics.helper.EventParamMap params) {
        // Wraps the helper map so the call can reach the four-argument overload, which unwraps it
        // again and applies EventType.STANDARD.
        logEvent(eventName, EventType.STANDARD, trigger, new EventParamMap(params));
    }

    /**
     * This method add a log event with associated params in the params map and a specified event type.
     *
     * @param eventName name of the event, that must not be null.
     * @param params A map containing all the event parametres.
     */
    public static void logEvent(String eventName, EventType eventType, EventTrigger trigger, EventParamMap params) {
        logEvent(eventName, eventType, trigger, params.delegate);
    }


    /** Logs/adds Event with the provided parameters
    * @param eventName name of the event, that must not be null.
    * @param params hashmap containing all the event parameters
    * @deprecated Use {@link OathAnalytics#logEvent(String, EventType, EventTrigger, EventParamMap)}
    * */
    @Deprecated
    public static void logEvent(String eventName,
                                EventType eventType,
                                EventTrigger trigger,
                                com.quatador.mobile.analytics.helper.EventParamMap params) {
        // An event name that fails validation is dropped silently, and nothing reaches the core.
        if(!AnalyticsCore.isValidEventName(eventName)) {
            return;
        }
        // A null type or trigger falls back to STANDARD or UNCATEGORIZED, so the core never
        // receives nulls for these.
        eventType = firstNonNull(eventType, EventType.STANDARD);
        trigger = firstNonNull(trigger, EventTrigger.UNCATEGORIZED);
        AnalyticsCore.getInstance().logStandardEvent(eventName, eventType, trigger,
                params == null ? EventParamMap.withDefaults() : new EventParamMap(params));
    }

    /**
     * Log/adds Event with the given parameters and sends it directly to logdirect
     * @param eventName name of the event
     * @param params hashmap containing all the event parameters
     * @param timeoutSeconds The timeout in seconds after which the event logDirect call will return regardless of
     *                       whether it was successful or not.
     */
    public static void logDirectEvent(String eventName, EventParamMap params, int timeoutSeconds) {
        // params must not be null. Only the deprecated overload maps a null helper map to
        // withDefaults().
        logDirectEvent(eventName, params.delegate, timeoutSeconds);
    }

    /**
     * Log/adds Event with the given parameters and sends it directly to logdirect
     * @param eventName name of the event
     * @param params hashmap containing all the event parameters
     * @param timeoutSeconds The timeout in seconds after which the event logDirect call will return regardless of
     *                       whether it was successful or not.
     * @deprecated Use {@link OathAnalytics#logDirectEvent(String, EventParamMap, int)}
     */
    @Deprecated
    public static void logDirectEvent(String eventName, com.quatador.mobile.analytics.helper.EventParamMap params, int timeoutSeconds) {
        if(!AnalyticsCore.isValidEventName(eventName)) {
            return;
        }
        AnalyticsCore.getInstance().logDirect(eventName,
                params == null ? EventParamMap.withDefaults() : new EventParamMap(params), timeoutSeconds);
    }

    /**
     * Returns true or false to indicate if App is in foreground or not
     * @return true if the App is in the foreground
     */
    public static boolean isAppForeground(){
        // Returns the core's Comscore readiness flag as the foreground state.
        return AnalyticsCore.isComscoreReady();
    }

    /**
     * set the user id
     * @param yidValue ID value
     */
    public static void setUserId(String yidValue) {
        AnalyticsCore.setConfigValue(yidValue);
    }

    /**
     * Enable to start collecting telemetry
     * @param context App context
     * @param enabled flag to enable/disable telemetry
     */
    public static void enableTelemetry(Context context,boolean enabled){
        checkNotNull(context, "Context cannot be null");
        AnalyticsCore.setTelemetryEnabled(context, enabled);
    }

    /**
     * Enables Comscore
     * @throws {@link java.lang.IllegalStateException}
     */
    public static void enableComscore() throws IllegalStateException {
        AnalyticsCore.startComscore();
    }

    /**
     * Log a telemetry log
     * If the timestamp passed is -1, then the system go ahead and get the timestamp
     *
     * @param name event's name
     * @param moduleName required module name
     * @param timestampSeconds optional epoch timestamp, defaults to -1
     * @param durationSeconds optional duration parameter for explicitly recording an action's time
     * @param params hash map containing event parameters
     */
    public static void logTelemetry(String name, String moduleName, long timestampSeconds, int durationSeconds, EventBuilder params) {
        // Unwraps the EventBuilder's builder, so params must not be null. The deprecated
        // overload substitutes EventBuilder.createDefault() for null.
        logTelemetry(name, moduleName, timestampSeconds, durationSeconds, params.builder);
    }

    /**
     * Log a telemetry log
     * If the timestamp passed is -1, then the system go ahead and get the timestamp
     *
     * @param name event's name
     * @param moduleName required module name
     * @param timestampSeconds optional epoch timestamp, defaults to -1
     * @param durationSeconds optional duration parameter for explicitly recording an action's time
     * @param params hash map containing event parameters
     * @deprecated Use {@link OathAnalytics#logTelemetry(String, String, long, int, EventBuilder)}
     */
    @Deprecated
    public static void logTelemetry(String name, String moduleName, long timestampSeconds, int durationSeconds, com.quatador.mobile.analytics.helper.DeviceParamMap params) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        AnalyticsCore.getInstance().logEventWithParams(name, moduleName, timestampSeconds, durationSeconds,
                params == null ? EventBuilder.createDefault() : new EventBuilder(params));
    }

    /**
     * Log a telemetry log
     * @param name          event's name
     * @param moduleName    required module name
     * @param durationSeconds optional duration parameter for explicitly recording an action's time
     * @param params hash map containing all the event parameters
     *
     */
    public static void logTelemetry(String name, String moduleName, int durationSeconds, EventBuilder params) {
        logTelemetry(name, moduleName, durationSeconds, params.builder);
    }

    /**
     * Log a telemetry log
     * @param name          event's name
     * @param moduleName    required module name
     * @param durationSeconds optional duration parameter for explicitly recording an action's time
     * @param params hash map containing all the event parameters
     *
     * @deprecated Use {@link OathAnalytics#logTelemetry(String, String, int, EventBuilder)}
     */
    @Deprecated
    public static void logTelemetry(String name, String moduleName, int durationSeconds, com.quatador.mobile.analytics.helper.DeviceParamMap params) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // Passes -1 as the timestamp, the value the other logTelemetry overload documents as "let
        // the system pick the time".
        AnalyticsCore.getInstance().logEventWithParams(name, moduleName, -1, durationSeconds,
                params == null ? EventBuilder.createDefault() : new EventBuilder(params));
    }

    /**
     * Log a telemetry event
     * @param name          event's name
     * @param enabled flag passed on with the event
     * @param params hash map containing all the event parameters
     *
     */
    public static void logTelemetryEvent(String name, Map<String, String> params, boolean enabled) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        AnalyticsCore.getInstance().logEventMap(name, params, enabled);
    }

    /**
     * Logs click event
     *
     * @param timeStamp The time stamp of the click event
     * @param clickParams Parameters to mark the click. Try to match with other SDK to ensure a consistent view across all events
     * @param serializedIntent optional serialized intent map
     */
    public static void logClick(long timeStamp, Map<String, Object> clickParams, Map<String, Object> serializedIntent) {
        // Clicks are gated on initialization rather than on name validation, because no event name
        // is involved.
        if(!AnalyticsCore.isInitialized()) {
            return;
        }
        AnalyticsCore.getInstance().logClickEvent(timeStamp, clickParams, serializedIntent);
    }

    /**
     * cold start lifecycle logging
     */
    public static void logColdStartStats(ColdStartType coldStartType, long coldStartTime, PageParams params) {
        logColdStartStats(coldStartType, coldStartTime, params.params);
    }

    /**
     * cold start lifecycle logging
     * @deprecated Use {@link OathAnalytics#logColdStartStats(ColdStartType, long, PageParams)}
     */
    @Deprecated
    public static void logColdStartStats(ColdStartType coldStartType, long coldStartTime, UserParamMap params) {
        // The cold-start type's string form becomes the event name, and coldStartTime becomes the
        // duration in milliseconds.
        logDurationEvent(checkNotNull(coldStartType.toString(), "Cold Start Type cannot be null"), coldStartTime, new PageParams(params));
    }

    /**
     * Used to log memory information
     * @param context App's context
     * @param name name of the event
     */
    public static void logMemoryStats(Context context, String name) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // The name is validated first, so an invalid name returns before the context is checked. A
        // null context with a valid name throws.
        AnalyticsCore.getInstance().logMemory(name, checkNotNull(context, "Context cannot be null"));
    }

    /**
     * Track Duration
     *
     * @param name name of the event
     * @param durationMillis Duration of the event in milliseconds
     * @param params List of parameters for the event
     */
    public static void logDurationEvent(String name, long durationMillis, PageParams params) {
        logDurationEvent(name, durationMillis, params.params);
    }

    /**
     * Track Duration
     *
     * @param name name of the event
     * @param durationMillis Duration of the event in milliseconds
     * @param params List of parameters for the event
     * @deprecated Use {@link OathAnalytics#logDurationEvent(String, long, PageParams)}
     */
    @Deprecated
    public static void logDurationEvent(String name, long durationMillis, UserParamMap params) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // A null helper map is replaced with PageParams.createDefault() before reaching the core.
        AnalyticsCore.getInstance().logTimedEvent(name, durationMillis,
                params == null ? PageParams.createDefault() : new PageParams(params));
    }

    /**
     * Developers can use this method to set key-value pair to display on scorecard.
     *
     * @param key use to identify the metric
     * @param value of the metric to be displayed
     */
    public static void setGlobalParameter(String key, String value) {
        AnalyticsCore.setStringParam(key, value);
    }

    /**
     * Sets integer type global parameter in the shared analytics instance.
     *
     * @param key use to identify the metric
     * @param value Value of the metric to be displayed
     */
    public static void setGlobalParameter(String key, int value) {
        AnalyticsCore.setIntParam(key, value);
    }

    /**
     * Start tracking a completion block.
     *
     * @param name name of the event
     */
    public static void logDurationStart(String name) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // Pairs with logDurationStop, which must be called with the same name to finish the
        // action.
        AnalyticsCore.getInstance().beginAction(name);
    }

    /**
     * Finish tracking a duration started with logDurationStart.
     *
     * @param name name of the event
     * @param params Completion Block user parameter map
     */
    public static void logDurationStop(String name, PageParams params) {
        logDurationStop(name, params.params);
    }

    /**
     * Finish tracking a duration started with logDurationStart.
     *
     * @param name name of the event
     * @param params Completion Block user parameter map
     * @deprecated Use {@link OathAnalytics#logDurationStop(String, PageParams)}
     */
    @Deprecated
    public static void logDurationStop(String name, UserParamMap params) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // Unlike the other deprecated overloads, this one wraps params without substituting
        // defaults for null.
        AnalyticsCore.getInstance().logEvent(name, new PageParams(params));
    }

    /**
     * Start tracking a completion block and finish tracking it when the Runnable exits.
     *
     * @param name name of the event
     * @param completion   Runnable containing the work to be measured.
     * @param handler Handler passed on with the runnable
     * @param params   Completion Block user parameter map
     */
    public static void logDurationEvent(String name, Runnable completion, Handler handler, PageParams params) {
        logDurationEvent(name, completion, handler, params.params);
    }

    /**
     * Start tracking a completion block and finish tracking it when the Runnable exits.
     *
     * @param name name of the event
     * @param completion   Runnable containing the work to be measured.
     * @param handler Handler passed on with the runnable
     * @param params   Completion Block user parameter map
     * @deprecated Use {@link OathAnalytics#logDurationEvent(String, Runnable, Handler, PageParams)}
     */
    @Deprecated
    public static void logDurationEvent(String name, Runnable completion, Handler handler, UserParamMap params) {
        if(!AnalyticsCore.isValidEventName(name)) {
            return;
        }
        // The completion runnable and handler are passed to the core, which runs the work and
        // records its duration.
        AnalyticsCore.getInstance().logTrackedAction(name, completion, handler,
                params == null ? PageParams.createDefault() : new PageParams(params));
    }

    /**
     * Entry point for configuration. Nothing is initialized until initialize() is called on the
     * returned Builder.
     */
    public static Builder with(Application application, String appKey, long spaceId) {
        return new Builder(application, appKey, spaceId);
    }

    /**
     * Starts a Flurry OathAgent session immediately
     * @param context App's context
     * @param apiKey App's Flurry key
     */
    public static void startFlurryOathAgentSessionImmediately(Context context, String apiKey) {
        OathAgent.startSessionImmediately(context, apiKey);
    }

    /**
     * Passes a changed configuration on to the analytics core.
     * @param config the new configuration
     */
    public static void onConfigurationChanged(JSONObject config) {
        AnalyticsCore.handleComscoreConfig(config);
    }

    /**
     * Adds entries to the telemetry sampling table.
     * @param samplingTable sampling percentages by key
     */
    public static void addTelemetrySamplingTable(Map<String, Float> samplingTable) {
        AnalyticsCore.getInstance().putMetrics(samplingTable);
    }

    /**
     * Removes a key from the telemetry sampling table.
     * @param key key to remove
     */
    public static void removeTelemetrySamplingTableKey(String key) {
        AnalyticsCore.getInstance().removeMetric(key);
    }

    /**
     * Sets the default telemetry sampling percentage.
     * @param percentage default sampling percentage
     */
    public static void setTelemetryDefaultSamplingPercentage(float percentage) {
        AnalyticsCore.getInstance().setSamplingRate(percentage);
    }

    public static String applicationSpaceId() {
        // Returns null until the core is initialized, so callers must handle null. The value
        // returned is the core's session id.
        return AnalyticsCore.isInitialized() ?
                AnalyticsCore.getInstance().getSessionId() :
                null;
    }

    /**
     * Track a location event.
     * @param location Location object
     */
    public static void logLocationEvent(Location location, EventParamMap param) {
        logLocationEvent(location, param.delegate );
    }

    /**
     * Track a location event.
     * @param location Location object
     * @deprecated Use {@link OathAnalytics#logLocationEvent(Location, EventParamMap)}
     */
    @Deprecated
    public static void logLocationEvent(Location location, com.quatador.mobile.analytics.helper.EventParamMap param) {
        if(!AnalyticsCore.isInitialized()) {
            return;
        }
        AnalyticsCore.getInstance().setLocation(location, new EventParamMap(param));
    }

    /**
     * Gets the web cookie.
     * @return HttpCookie object
     */
    public static HttpCookie getWVCookie() {
        // Calls getInstance() with no initialization check, unlike the other gated calls here.
        return AnalyticsCore.getInstance().getCookie();
    }

    @Deprecated
    public static void setLocationCriteria(Criteria user_pref){
    }

    /**
     * Track webview events within a WebView.
     *
     * @param webView a webview
     */
    public static void trackWebView(WebView webView, TrackingOptions options)
    {
        // Calls before initialization are ignored, so the web view is not tracked and no error is
        // raised.
        if (AnalyticsCore.isInitialized()) {
            AnalyticsCore.getInstance().attachWebView(webView, options);
        }
    }

    /**
     * An empty marker type. Callers may pass any implementation or null, and it is forwarded
     * unchanged.
     */
    public interface TrackingOptions {
        // no options
    }

    /**
     * Helper class to make construct the Analytics Configuration object.
     */
    public static final class Builder {
        final AnalyticsConfig.ConfigMap options;
        ConsentBase type;
        YCrashManagerConfig crashManagerConfig;

        private Builder(Application application, String appKey, long spaceId) {
            // Every key is seeded with a production, non-debug default, so the core always finds a
            // value even when no setter is called.
            options = new AnalyticsConfig.ConfigMap();
            options.put(AnalyticsConfig.ConfigKey.application, application);
            options.put(AnalyticsConfig.ConfigKey.flurryKey, appKey);
            if(spaceId < 0)
            {
                throw new IllegalArgumentException("SpaceId should be a non-zero positive number!");
            }
            options.put(AnalyticsConfig.ConfigKey.spaceId, spaceId);
            options.put(AnalyticsConfig.ConfigKey.environment, AnalyticsConfig.Environment.PRODUCTION);
            options.put(AnalyticsConfig.ConfigKey.flavor, AnalyticsConfig.Flavor.PRODUCTION);
            options.put(AnalyticsConfig.ConfigKey.location, false);
            options.put(AnalyticsConfig.ConfigKey.optOutTargeting, false);
            options.put(AnalyticsConfig.ConfigKey.logLevel, AnalyticsConfig.LogLevel.YSNLogLevelNone);
            options.put(AnalyticsConfig.ConfigKey.delayFlush, false);
            options.put(AnalyticsConfig.ConfigKey.includeBgSessionsAsDAUs, false);
            options.put(AnalyticsConfig.ConfigKey.logLifeCycleEvents, false);
        }

        /**
         * Set the environment.
         * @param env Environment to set.
         * @return Builder instance.
         */
        public Builder setEnvironment(AnalyticsTypes.Environment env) {
            this.options.put(AnalyticsConfig.ConfigKey.environment, env.environment);
            return this;
        }

        /**
         * Set the server flavor.
         * @param level A ServerFlavor to set.
         * @return Builder instance
         */
        public Builder setFlavor(AnalyticsTypes.ServerFlavor level) {
            this.options.put(AnalyticsConfig.ConfigKey.flavor, level.flavor);
            // Also flips the process-wide flag, which suppresses the missing-flavor log in
            // initialize().
            flavorSet = true;
            return this;
        }

        /**
         * Set the analytics log level, default is none
         * @param level A LogLevel to set
         * @return Builder instance
         */
        public Builder setLogLevel(AnalyticsTypes.LogLevel level) {
            this.options.put(AnalyticsConfig.ConfigKey.logLevel, level.level);
            return this;
        }

        /**
         * Enable the debug mode.
         */
        public Builder enableDebugMode() {
            this.options.put(AnalyticsConfig.ConfigKey.location, true);
            return this;
        }

        /**
         * Enable the strict mode.
         */
        public Builder enableStrictMode() {
            this.options.put(AnalyticsConfig.ConfigKey.delayFlush, true);
            return this;
        }

        @Deprecated
        public Builder self() {
            return this;
        }

        /**
         * A missing flavor only produces a debug log and does not block initialization. The
         * Builder itself, with its options map, is handed to the core.
         */
        public void initialize() {
            if (!flavorSet){
                Log.debug("OathAnalytics","Flavor did not set during init of OA! App must define this for better "
                        +"counting their users on production and dogfood apps.");
            }
            AnalyticsCore.initialize(Builder.this);
        }
    }
}
