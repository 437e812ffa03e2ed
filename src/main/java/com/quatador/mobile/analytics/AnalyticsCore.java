/*
 * Sets up the analytics stack once and then routes each kind of log call to its backend.
 * initialize builds the single instance and starts an install-referrer lookup, the crash manager,
 * a consent provider and AnalyticsConfig, in that order. It then registers the GUID and privacy
 * listeners and queues a one-shot accessibility survey on its own thread. After setup, standard,
 * click and direct events go to AnalyticsConfig or the shared I13nService, while network, timing,
 * memory and map events go through the shared TelemetryManager, whose shouldLog check and executor
 * decide whether and where they are sent. Comscore starts lazily through startComscore, guarded by
 * comscoreStarted and the tracker's foreground state.
 */
package com.quatador.mobile.analytics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.yahoo.apps.yahooapp.R;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.flurry.android.oath.OathAgent;
import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.quatador.mobile.privacy.BaseFragment;
import com.quatador.mobile.privacy.ConsentRecordProvider;
import com.quatador.mobile.privacy.PrivacyTracker;
import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13nService;
import com.yahoo.i13n.tracking.StateTrackingWebView;
import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is also the ConsentRecordProvider that BaseFragment.register receives during
 * initialize, and its getConsentRecord reports whatever GUID guidListener has stored.
 */
final class AnalyticsCore implements ConsentRecordProvider {

    /**
     * Created on every first initialize; its referrerConnection field is only filled when no
     * referrer has been stored in the partner preferences yet.
     */
    private InstallReferrerConnection installReferrer;
    /**
     * Used for one task only: the accessibility survey is queued and the executor is shut down
     * right after, so it accepts no further work.
     */
    private ExecutorService executor;
    /**
     * Consent source, set to the builder's type or to a ComScoreConsent fallback; both the consent
     * written into the config and the cs_ucfr Comscore label are read from it.
     */
    ConsentBase idProvider;
    private AccessibilityHelper accessibilityHelper;
    /**
     * Becomes true on the SingletonExecutor thread only after Analytics.start has been called;
     * checked first in startComscore so a repeat call does nothing once it is set.
     */
    volatile static boolean comscoreStarted;
    /**
     * Set true by handleComscoreConfig when the config's enableComscore flag is true; no code in
     * this class resets it.
     */
    static volatile boolean comscoreEnabled;
    Application application;
    /**
     * Latest GUID handed to guidListener; null until the first fetch, and getConsentRecord leaves
     * it out while null or empty.
     */
    private String flurryGuid;

    /**
     * Singleton built by initialize; getInstance refuses to return it until initialized is true.
     */
    private static AnalyticsCore instance;
    /**
     * Flips to true near the end of initialize, after the listeners are registered but before the
     * SDK version param and the accessibility task, so those later steps see a finished setup.
     */
    private static boolean initialized;

    /**
     * Throws IllegalStateException rather than returning null when called before initialize has
     * set initialized.
     */
    static AnalyticsCore getInstance(){
        if (!initialized) {
            throw new IllegalStateException("Analytics not initialized!");
        }
        return instance;
    }

    /**
     * Shared TelemetryManager taken at class load; every telemetry helper below uses its shouldLog
     * filter, its executor and its sampling fields.
     */
    private static TelemetryManager eventLogger = TelemetryManager.getInstance();

    /**
     * Synchronized so concurrent callers build only one instance; a repeat call skips the whole
     * setup but still records OathAnalyticsInit timing from its own startTime.
     */
    static synchronized void initialize(OathAnalytics.Builder options) {
        long startTime = SystemClock.elapsedRealtime();
        if (!initialized) {
            instance = new AnalyticsCore();
            // options.options is the config map later handed to AnalyticsConfig.start; the
            // ComScoreConsent fallback and startComscore dereference this Application.
            instance.application = options.options.get(AnalyticsConfig.ConfigKey.application);
            // initTime is reused below to time each stage separately: first the referrer setup,
            // then SnoopyInit.
            long initTime = SystemClock.elapsedRealtime();
            instance.installReferrer = new InstallReferrerConnection();
            InstallReferrerConnection referrerConnection = instance.installReferrer;
            Context context = instance.application;
            // Only connect when no install referrer has been stored yet
            if (context != null && TextUtils.isEmpty(context.getApplicationContext()
                    .getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0)
                    .getString("INSTALL_REFERRER", null))) {
                // The built client is kept on the connection object, and startConnection reports
                // back asynchronously to a ReferrerCallback that is given both the connection and
                // the context.
                referrerConnection.referrerConnection = InstallReferrerClient.newBuilder(context).build();
                try {
                    referrerConnection.referrerConnection.startConnection(new ReferrerCallback(referrerConnection, context));
                } catch (SecurityException e) {
                    // A SecurityException from startConnection becomes an event instead of failing
                    // initialization; the referrer is then simply not obtained in this run.
                    OathAnalytics.logEvent("analytics_install_referrer_not_available",
                            AnalyticsTypes.EventTrigger.UNCATEGORIZED, EventParamMap.withDefaults());
                }
            }
            // Recorded whether or not a connection was started, so a stored referrer shows up as a
            // near-zero time.
            PerformanceUtil.putCustomParam("InstallReferrerInit", SystemClock.elapsedRealtime() - initTime);
            // The crash manager is set up before AnalyticsConfig starts, using the flurryKey entry
            // of the same options map and the builder's crash config.
            YCrashManager.initialize(instance.application, options.options.get(AnalyticsConfig.ConfigKey.flurryKey), options.crashManagerConfig);
            // A caller-supplied consent provider wins, and ComScoreConsent is the fallback. Its
            // consent must be written into the config before AnalyticsConfig.start reads it.
            instance.idProvider = options.type;

            if (instance.idProvider == null) {
                instance.idProvider = new ComScoreConsent(instance.application.getApplicationContext());
            }
            options.options.put(AnalyticsConfig.ConfigKey.consent, instance.idProvider.buildOathConsent());
            initTime = SystemClock.elapsedRealtime();

            // The consent entry was put into the map just before this call; SnoopyInit measures
            // only this start.
            AnalyticsConfig.getInstance().start(options.options);
            PerformanceUtil.putCustomParam("SnoopyInit", SystemClock.elapsedRealtime() - initTime);

            // Registers the instance's guidListener so flurryGuid is refreshed whenever the agent
            // fetches a GUID.
            OathAgent.registerGUIDFetchListener(instance.guidListener);
            AnalyticsEventListener listener = new AnalyticsEventListener();
            // Privacy listener and consent provider are wired up before initialized is set, so
            // they are in place for any caller that passes the getInstance check.
            PrivacyTracker.setListener(listener);
            BaseFragment.register(instance);
            initialized = true;

            // Publishes the fixed SDK version string as a global string param through
            // AnalyticsConfig, which has already been started above.
            setStringParam("oasdkver", "6.8.1");

            // The survey runs off the calling thread; shutdown right after execute still lets the
            // queued task run to completion and then lets the worker thread end.
            instance.executor = Executors.newSingleThreadExecutor();
            instance.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Built on the worker thread and also stored on the instance, so the field
                    // stays null until this task has run.
                    instance.accessibilityHelper = new AccessibilityHelper(instance.application);

                    AccessibilityHelper helper = instance.accessibilityHelper;

                    // Each successful check adds a key named by AccessibilityHelper with the value
                    // "1"; the same code can be checked under capability, feedback-type and flag
                    // names, so one enabled service may yield several keys.
                    Map<String, String> features = new HashMap<>();

                    if (helper.hasEnabledService(32)) {
                        features.put(AccessibilityHelper.capabilityName(32), "1");
                    }

                    if (helper.hasEnabledService(16)) {
                        features.put(AccessibilityHelper.capabilityName(16), "1");
                    }

                    if (helper.hasEnabledService(8)) {
                        features.put(AccessibilityHelper.capabilityName(8), "1");
                    }

                    if (helper.hasEnabledService(2)) {
                        features.put(AccessibilityHelper.capabilityName(2), "1");
                    }

                    if (helper.hasEnabledService(1)) {
                        features.put(AccessibilityHelper.capabilityName(1), "1");
                    }

                    if (helper.hasEnabledService(4)) {
                        features.put(AccessibilityHelper.feedbackTypeName(4), "1");
                    }

                    if (helper.hasEnabledService(32)) {
                        features.put(AccessibilityHelper.feedbackTypeName(32), "1");
                    }

                    if (helper.hasEnabledService(16)) {
                        features.put(AccessibilityHelper.feedbackTypeName(16), "1");
                    }

                    if (helper.hasEnabledService(2)) {
                        features.put(AccessibilityHelper.feedbackTypeName(2), "1");
                    }

                    if (helper.hasEnabledService(1)) {
                        features.put(AccessibilityHelper.feedbackTypeName(1), "1");
                    }

                    if (helper.hasEnabledService(8)) {
                        features.put(AccessibilityHelper.feedbackTypeName(8), "1");
                    }

                    if (helper.hasEnabledService(128)) {
                        features.put(AccessibilityHelper.flagName(128), "1");
                    }

                    if (helper.hasEnabledService(2)) {
                        features.put(AccessibilityHelper.flagName(2), "1");
                    }

                    if (helper.hasEnabledService(16)) {
                        features.put(AccessibilityHelper.flagName(16), "1");
                    }

                    if (helper.hasEnabledService(256)) {
                        features.put(AccessibilityHelper.flagName(256), "1");
                    }

                    if (helper.hasEnabledService(32)) {
                        features.put(AccessibilityHelper.flagName(32), "1");
                    }

                    if (helper.hasEnabledService(4)) {
                        features.put(AccessibilityHelper.flagName(4), "1");
                    }

                    if (helper.hasEnabledService(64)) {
                        features.put(AccessibilityHelper.flagName(64), "1");
                    }

                    EventParamMap paramMap;
                    // An empty map means no check matched, and then no accessibility event is
                    // logged at all; if two checks match, one event carries both keys as custom
                    // params on top of the EventParamMap defaults.
                    if (features.size() == 0) {
                        paramMap = null;
                    } else {
                        paramMap = EventParamMap.withDefaults().customParams(features);
                    }

                    if (paramMap != null) {
                        logStandardEvent("accessibility", AnalyticsTypes.EventType.STANDARD,
                                AnalyticsTypes.EventTrigger.UNCATEGORIZED, paramMap);
                    }
                }
            });
            instance.executor.shutdown();
        }
        PerformanceUtil.putCustomParam("OathAnalyticsInit", SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Kept as a field so initialize can register it; each callback overwrites flurryGuid with the
     * newest GUID.
     */
    final OathAgent.GUIDFetchListener guidListener = new OathAgent.GUIDFetchListener() {
        @Override
        public void onGUIDFetched(String guid) {
            flurryGuid = guid;
        }
    };

    /**
     * The initialized check runs inside the queued task, so its IllegalStateException is raised on
     * the SingletonExecutor thread rather than thrown to the caller of this method.
     */
    static void startComscore() throws IllegalStateException{
        SingletonExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    throw new IllegalStateException("Analytics not initialized!");
                }
                // A call while the app is in the background leaves comscoreStarted false, so a
                // later call can start Comscore once the tracker reports the foreground.
                if (!comscoreStarted && isComscoreReady()) {
                    PublisherConfiguration.Builder builder = (PublisherConfiguration.Builder) new PublisherConfiguration.Builder()
                            .publisherId("YOUR_COMSCORE_PUBLISHER_ID").secureTransmission(true);
                    // Adds the publisher secret only when the running library's major version
                    // still accepts it.
                    applyComscoreSecret(builder, Analytics.getVersion());
                    Map<String, String> labels = new HashMap<>();
                    // The consent string from idProvider is attached as a persistent label, so it
                    // is set on the client before any data is sent.
                    labels.put("cs_ucfr", instance.idProvider.getConsentString());
                    builder.persistentLabels(labels);
                    // The client must be added to the global configuration before Analytics.start,
                    // which then runs with the application context.
                    Analytics.getConfiguration().addClient(builder.build());
                    Analytics.start(instance.application.getApplicationContext());
                    comscoreStarted = true;
                }
            }
        });

    }

    /**
     * Parses the leading number of a dotted version: "5.2.1" gives 5, which is at most 5, so the
     * secret is set; "6.0.0" gives 6 and nothing happens. A null or empty version skips the step,
     * and a non-numeric first part throws NumberFormatException.
     */
    static void applyComscoreSecret(PublisherConfiguration.Builder builder, String version) {
        if (!TextUtils.isEmpty(version)) {
            if (Integer.parseInt(version.split("\\.")[0]) <= 5) {
                // the served library (6.x) no longer has publisherSecret; versions up to 5 do
                try {
                    // Reflection keeps this call valid against a library build without the method;
                    // any lookup or invoke failure is swallowed and the builder is left unchanged.
                    PublisherConfiguration.Builder.class.getMethod("publisherSecret", String.class).invoke(builder, "YOUR_COMSCORE_PUBLISHER_SECRET");
                } catch (ReflectiveOperationException e) {
                }
            }
        }
    }


    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads enableComscore from a config object; a missing or non-boolean key throws
     * JSONException, which is swallowed so Comscore stays off. A false value changes nothing, so
     * an earlier enable is not undone here.
     */
    public static void handleComscoreConfig(final JSONObject data){
        try {
            if(data.getBoolean("enableComscore")){
                comscoreEnabled = true;
                startComscore();
            }
        } catch (JSONException e) {}
    }

    /**
     * Unpacks the EventParamMap into AnalyticsConfig.dispatchEvent's positional arguments, taking
     * the type and trigger codes from their enum fields; the final argument is always null here,
     * unlike in logClickEvent.
     */
    static void logStandardEvent(String eventName,
                                  final AnalyticsTypes.EventType eventType,
                                  AnalyticsTypes.EventTrigger eventTrigger,
                                  EventParamMap paramMap) {
        boolean sendImmediately = paramMap.get(AnalyticsTypes.EventParams.userInteraction);
        AnalyticsTypes.ReasonCode reasonCode = paramMap.get(AnalyticsTypes.EventParams.reasonCode);
        long spaceId = paramMap.get(AnalyticsTypes.EventParams.spaceId);
        String sdkName = paramMap.get(AnalyticsTypes.EventParams.sdkName);
        List queuedViewCodeList = paramMap.get(AnalyticsTypes.EventParams.linkedViews);
        // The custom params come back untyped and are cast to a String-to-Object map before
        // dispatch.
        Map<String, Object> customParams = (Map<String, Object>) paramMap.get(AnalyticsTypes.EventParams.customParams);
        List<String> paramPriority = paramMap.get(AnalyticsTypes.EventParams.paramPriority);
        AnalyticsConfig.getInstance().dispatchEvent(eventName,
                                                eventType.eventType,
                                                spaceId,
                                                sendImmediately,
                                                customParams,
                                                queuedViewCodeList,
                                                reasonCode.value,
                                                sdkName,
                                                eventTrigger.eventTrigger,
                                                paramPriority,
                                                null);
    }

    /**
     * Sends a page name and its custom params straight to the I13nService with the given sampling
     * rate and optional host name, bypassing dispatchEvent; nothing happens while AnalyticsConfig
     * is not initialized.
     */
    static void logDirect(String pageName, EventParamMap paramMap, int sampleRate) {
        AnalyticsConfig analyticsConfig = AnalyticsConfig.getInstance();
        Map<String, Object> pageParams = (Map<String, Object>) paramMap.get(AnalyticsTypes.EventParams.customParams);
        String logDirectHostName = paramMap.get(AnalyticsTypes.EventParams.logDirectHostName);
        if (analyticsConfig.isInitialized()) {
            EventData eventParams = AnalyticsUtils.toYahooEventParams(pageParams);
            Yi13nHolder.getInstance().trackResult(pageName, eventParams, sampleRate, logDirectHostName);

            // The summary message is only written at Basic log level or above.
            if (analyticsConfig.logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
                String message = "LogDirect - " + "EventName: " + pageName + ", " +
                        "PageParams: " + (eventParams == null ? null : pageParams.toString()) + ", " +
                        "SamplingPercentage: " + sampleRate;
                AnalyticsLogger.logMessage(message);
            }
        }
    }

    /**
     * Reads the network metrics from the builder and picks one of three sendNetworkEvent
     * overloads: with app state, with custom params, or with the full timing breakdown. The
     * branches are exclusive, so when appState or customParams is present the bytes sent, SSL,
     * DNS, connect, first-byte, upload and server IP values are not sent.
     */
    static void logEventWithParams(final String eventName,
                                   final String bluestring,
                                   final long startTime,
                                   final int samplePercentage,
                                   final EventBuilder params) {
        final boolean hasAppState = params.contains(AnalyticsTypes.NetworkParams.appState);
        // isForeground is false whenever no appState is set, because the && short-circuits before
        // the value is read.
        final boolean isForeground = hasAppState && params.get(AnalyticsTypes.NetworkParams.appState);
        final boolean ignoreSampling = params.get(AnalyticsTypes.NetworkParams.ignoreSampling);
        final int numRetries = params.get(AnalyticsTypes.NetworkParams.numberOfRetries);
        long timeDiff = params.get(AnalyticsTypes.NetworkParams.startInMillis);
        final long bytesReceived = params.get(AnalyticsTypes.NetworkParams.bytesReceived);
        final long bytesSent = params.get(AnalyticsTypes.NetworkParams.bytesSent);
        final long connectMilliseconds = params.get(AnalyticsTypes.NetworkParams.connectMilliseconds);
        final long sslTimeMilliseconds = params.get(AnalyticsTypes.NetworkParams.sslTimeMilliseconds);
        final long dnsMilliseconds = params.get(AnalyticsTypes.NetworkParams.dnsResolutionMilliseconds);
        final long firstByteMilliseconds = params.get(AnalyticsTypes.NetworkParams.firstByteMilliseconds);
        final long uploadMilliseconds = params.get(AnalyticsTypes.NetworkParams.uploadMilliseconds);
        final String netType = params.get(AnalyticsTypes.NetworkParams.networkType);
        final String requestId = params.get(AnalyticsTypes.NetworkParams.requestId);
        final String sessionId = params.get(AnalyticsTypes.NetworkParams.sessionId);
        final String ip = params.get(AnalyticsTypes.NetworkParams.serverIp);
        final Map<String, String> customParams = params.get(AnalyticsTypes.NetworkParams.customParams);

        // A non-zero startInMillis is used as the elapsed time; otherwise it is measured from
        // startTime to now. Example: startTime 1000, clock at 1250 and startInMillis 0 give 250.
        final long timeInMs = timeDiff == 0 ? System.currentTimeMillis() - startTime : timeDiff;
        final String sampleRate = Integer.toString(samplePercentage);
        // Sampling is decided on the caller thread by shouldLog with the bluestring; only the send
        // itself runs on the telemetry executor.
        if (hasAppState) {
            if (eventLogger.shouldLog(ignoreSampling, bluestring)) {
                final Map<String, String> stringParams = TelemetryManager.copyMap(customParams);
                eventLogger.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        eventLogger.sendNetworkEvent(sessionId, requestId, eventName, timeInMs, startTime,
                                bluestring, bytesReceived, sampleRate, numRetries, netType, stringParams,
                                isForeground, ignoreSampling);
                    }
                });
            }
            // Returning here keeps the event from also going through a later branch, so each call
            // sends at most one network event.
            return;
        }
        if (customParams != null) {
            if (eventLogger.shouldLog(ignoreSampling, bluestring)) {
                final Map<String, String> stringParams = TelemetryManager.copyMap(customParams);
                eventLogger.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        eventLogger.sendNetworkEvent(sessionId, requestId, eventName, timeInMs, startTime,
                                bluestring, bytesReceived, sampleRate, numRetries, netType, stringParams,
                                ignoreSampling);
                    }
                });
            }
            return;
        }
        if (eventLogger.shouldLog(ignoreSampling, bluestring)) {
            eventLogger.executor.execute(new Runnable() {
                @Override
                public void run() {
                    eventLogger.sendNetworkEvent(sessionId, requestId, eventName, timeInMs, startTime,
                            bluestring, bytesReceived, sampleRate, numRetries, netType,
                            bytesSent, sslTimeMilliseconds, dnsMilliseconds, connectMilliseconds, firstByteMilliseconds,
                            uploadMilliseconds, ip, ignoreSampling);
                }
            });
        }
    }

    /**
     * The sampling check is keyed on the event name itself; the map passes through copyMap and is
     * sent on the telemetry executor.
     */
    static void logEventMap(final String eventName,
                            Map<String, String> paramMap,
                            boolean ignoreSampling) {
        if (eventLogger.shouldLog(ignoreSampling, eventName)) {
            final Map<String, String> stringParams = TelemetryManager.copyMap(paramMap);
            eventLogger.executor.execute(new Runnable() {
                @Override
                public void run() {
                    eventLogger.sendEvent(eventName, stringParams);
                }
            });
        }
    }

    /**
     * Sampling is checked before the context, so a null context is only reported when the event
     * would have been logged. The ActivityManager is looked up on the caller thread and the memory
     * event is built on the executor; without an ActivityManager nothing is sent.
     */
    static void logMemory(final String id, Context context) {
        if (eventLogger.shouldLog(false, id)) {
            if (context == null) {
                TelemetryManager.logInternal("Context is null - skipping memory logging", 5);
                return;
            }
            final Context applicationContext = context.getApplicationContext();
            final ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                eventLogger.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        eventLogger.sendMemoryEvent(activityManager, applicationContext, id);
                    }
                });
            }
        }
    }

    /**
     * Passes an already measured duration straight to TelemetryManager.logTimedEvent, using the
     * networkType entry as the tag.
     */
    static void logTimedEvent(String eventName, long duration, PageParams params) {
        boolean ignoreSampling = params.get(AnalyticsTypes.NetworkParams.ignoreSampling);
        String tag = params.get(AnalyticsTypes.NetworkParams.networkType);
        Map<String, String> customParams = params.get(AnalyticsTypes.NetworkParams.customParams);
        eventLogger.logTimedEvent(ignoreSampling, eventName, duration, tag, customParams);
    }

    /**
     * Brackets the runnable with logDurationStart and logDurationStop. With a handler the runnable
     * is only posted, so the stop comes right after posting and the measured span does not include
     * its run; without one it runs inline and is timed. A null runnable times an empty span.
     */
    static void logTrackedAction(String eventName, Runnable runnable, Handler handler, PageParams params) {
        boolean ignoreSampling = params.get(AnalyticsTypes.NetworkParams.ignoreSampling);
        String tag = params.get(AnalyticsTypes.NetworkParams.networkType);
        Map<String, String> customParams = params.get(AnalyticsTypes.NetworkParams.customParams);
        eventLogger.logDurationStart(eventName);
        if (runnable != null) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }
        eventLogger.logDurationStop(ignoreSampling, eventName, tag, customParams);
    }

    static void setLocation(Location location, EventParamMap params) {
        AnalyticsConfig.getInstance();
        AnalyticsConfig.setLocation(location, (Map<String, String>) params.get(AnalyticsTypes.EventParams.customParams));
    }

    /**
     * Returns AnalyticsConfig's spaceId field as a decimal string.
     */
    static String getSessionId() {
        return Long.toString(AnalyticsConfig.getInstance().spaceId);
    }

    /**
     * Always dispatched as an immediately sent CLICK event with the fixed reason code 3 and no
     * linked views, sdk name or param priority; oathParams fill the final argument that
     * logStandardEvent leaves null.
     */
    static void logClickEvent(long startTime, Map<String, Object> customParams, Map<String, Object> oathParams) {
        AnalyticsConfig.getInstance().dispatchEvent("clickEvent", AnalyticsConfig.EventType.CLICK, startTime,
                true, customParams, null, 3, null,
                AnalyticsConfig.EventTrigger.CLICK, null, oathParams);
    }

    /**
     * Global params live in AnalyticsConfig rather than being passed with each event.
     */
    static void setIntParam(String paramName, int paramValue) {
        AnalyticsConfig.getInstance().setGlobalIntParam(paramName, paramValue);
    }

    static void setStringParam(String paramName, String paramValue) {
        AnalyticsConfig.getInstance().setGlobalStringParam(paramName, paramValue);
    }

    /**
     * Lets the I13nService wrap the WebView; once it reports creation, the tracking options are
     * applied, a SystemContainerStateProvider is set as delegate, and the current paState is
     * pushed only if it is non-empty.
     */
    static void attachWebView(WebView webView, final OathAnalytics.TrackingOptions trackingOptions) {
        final AnalyticsConfig analyticsConfig = AnalyticsConfig.getInstance();
        Yi13nHolder.getInstance().attachWebView(webView, new I13nService.WebViewCreationCallback() {
            @Override
            public void onWebViewCreated(StateTrackingWebView trackingWebView) {
                trackingWebView.getTrackingBridge().setWebViewTrackingOptions(trackingOptions);
                String paState = analyticsConfig.getPaState();
                trackingWebView.setContainerStateDelegate(new SystemContainerStateProvider());
                if (!analyticsConfig.getPaState().isEmpty()) {
                    trackingWebView.setContainerState(paState);
                }
            }
        });
    }

    static HttpCookie getCookie() {
        AnalyticsConfig.getInstance();
        return AnalyticsConfig.getCookie();
    }

    /**
     * Telemetry is on only when both the ENABLE_TELEMETRY resource and the caller's flag are true:
     * resource false with enabled true gives false. A null context leaves the current flag
     * unchanged.
     */
    static void setTelemetryEnabled(Context context, boolean enabled) {
        if (context != null) {
            eventLogger.enabled = context.getResources().getBoolean(R.bool.ENABLE_TELEMETRY) && enabled;
        }
    }

    /**
     * Hands the string to AnalyticsConfig.setUserId.
     */
    static void setConfigValue(String config) {
        AnalyticsConfig.getInstance();
        AnalyticsConfig.setUserId(config);
    }

    /**
     * Ready means a tracker exists and reports the app in the foreground; a null tracker gives
     * false.
     */
    static boolean isComscoreReady() {
        AnalyticsConfig config2 = AnalyticsConfig.getInstance();
        return config2.tracker != null && config2.tracker.isForeground();
    }

    /**
     * Returns a new map on each call, holding flurry_guid only once a non-empty GUID has been
     * fetched, and empty otherwise.
     */
    @Override
    public Map<String, String> getConsentRecord() {
        Map<String, String> idMap = new HashMap<>();
        if (flurryGuid != null && flurryGuid.length() > 0) {
            idMap.put("flurry_guid", flurryGuid);
        }
        return idMap;
    }

    /**
     * Merges per-name sample rates into the shared map, creating a ConcurrentHashMap on first use;
     * a name already present is overwritten. A null map is ignored.
     */
    static void putMetrics(Map<String, Float> metrics) {
        if (eventLogger != null && metrics != null) {
            if (eventLogger.sampleRates == null) {
                eventLogger.sampleRates = new ConcurrentHashMap<>();
            }
            eventLogger.sampleRates.putAll(metrics);
        }
    }

    /**
     * Removing a name that is absent, or calling before any putMetrics, does nothing.
     */
    static void removeMetric(String name) {
        if (eventLogger != null && eventLogger.sampleRates != null && name != null)
            eventLogger.sampleRates.remove(name);
    }

    /**
     * Clamps the default rate to 0..1: -0.5 becomes 0, 1.7 becomes 1 and 0.3 stays 0.3. NaN fails
     * both comparisons and is stored unchanged.
     */
    static void setSamplingRate(float rate) {
        if (rate < 0.0) {
            eventLogger.defaultSampleRate = 0.0F;
            return;
        }
        if (rate > 1.0F) {
            eventLogger.defaultSampleRate = 1.0F;
            return;
        }
        eventLogger.defaultSampleRate = rate;
    }

    /**
     * False before initialization whatever the name; afterwards true for any non-empty name and
     * false for null or empty.
     */
    static boolean isValidEventName(String eventName) {
        if (!AnalyticsCore.isInitialized()) {
            return false;
        }
        boolean idValid = !TextUtils.isEmpty(eventName);
        if (!idValid) {
            Exception e = new IllegalArgumentException("The given value cannot be null or empty");
        }
        return idValid;
    }

    /**
     * Passes the name to logDurationStop, the counterpart of beginAction, which passes its id to
     * logDurationStart.
     */
    static void logEvent(String eventName, PageParams params) {
        boolean ignoreSampling = params.get(AnalyticsTypes.NetworkParams.ignoreSampling);
        String tag = params.get(AnalyticsTypes.NetworkParams.networkType);
        Map<String, String> customParams = params.get(AnalyticsTypes.NetworkParams.customParams);
        eventLogger.logDurationStop(ignoreSampling, eventName, tag, customParams);
    }
    static void beginAction(String id) {
        eventLogger.logDurationStart(id);
    }
}
