/*
 * Provides the central telemetry helper, held as one eagerly created instance. Timed events pass
 * shouldLog (the enabled flag, then sampling) and are serialized on the shared executor. Network,
 * named and memory events are built by task classes whose run is called directly on the caller's
 * thread. Every event ends in sendTelemetry, which adds the ignore-sampling flag, maps the event
 * type and forwards the JSON once AnalyticsConfig is initialized. logDurationStart and
 * logDurationStop share startTimes keyed by event name, so a stop needs an earlier start under the
 * same name.
 */
package com.quatador.mobile.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.i13n.I13nService;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for telemetry
 *
 */
final class TelemetryManager {

    /**
     * Created when the class is initialized, so the constructor runs once per class loader.
     */
    private static final TelemetryManager instance = new TelemetryManager();
    /**
     * Off by default; while false, shouldLog rejects every event, including those that ignore
     * sampling.
     */
    boolean enabled = false;
    private String networkType = "unknown";
    /**
     * Per-event rates, clamped to 0..1 when read; while null, every event uses defaultSampleRate
     * without clamping.
     */
    Map<String, Float> sampleRates = null;
    float defaultSampleRate = 1.0f;
    private Map<String, Long> startTimes = null;
    private boolean initialized = false;
    private Random random = null;
    Executor executor = null;

    AnalyticsConfig controller;

    /**
     * Takes the shared executor and the config singleton once; the Random is seeded from the wall
     * clock.
     */
    private TelemetryManager() {
        executor = SingletonExecutor.getInstance();
        random = new Random(System.currentTimeMillis());
        startTimes = new HashMap<>();
        controller = AnalyticsConfig.getInstance();
    }

    /**
     * Returns true only when enabled, and then either the caller asked to ignore sampling or the
     * event passes the sampling roll.
     */
    final boolean shouldLog(boolean isActionIgnoreSample, String mEventName) {
        if (enabled) {
            if (isActionIgnoreSample || passesSampling(mEventName)) {
                return true;
            }
        }
        return false;
    }

    static TelemetryManager getInstance() {
        return instance;
    }

    /**
     * Null or empty names always fail. The rate is the per-event rate if present, otherwise the
     * default, and it is clamped to 0..1 when a rate map exists. A rate of exactly 1 skips the
     * roll; otherwise a nextFloat in [0,1) above the rate drops the event. Example: with rate
     * 0.25, a roll of 0.6 is skipped and 0.2 passes; rate 0 still passes on a roll of exactly 0.0.
     */
    private boolean passesSampling(String eventName) {
        // ignore invalid events
        if (eventName == null || eventName.equals("")) {
            return false;
        }
        // first look for a rate set for the event
        float sampleRate = defaultSampleRate;
        if (sampleRates != null) {
            // containsKey is checked first, so an event without its own rate keeps the default.
            if (sampleRates.containsKey(eventName)) {
                sampleRate = sampleRates.get(eventName);
            }
            // a negative rate means the event should be skipped
            if (sampleRate < 0f) {
                sampleRate = 0.0f;
            } else if (sampleRate > 1f) {
                sampleRate = 1.0f; // a rate > 1 means 100%
            }
        }
        // are we sure we should send this event?
        if (sampleRate != 1f) {
            float dieRoll = random.nextFloat();
            if (dieRoll > sampleRate) {
                logInternal("Skipping event - dice roll: " + dieRoll, android.util.Log.DEBUG);
                logInternal("Name: " + eventName, android.util.Log.DEBUG);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks shouldLog on the calling thread, then builds and sends the event on the executor.
     * Example: name "load", dur 120, nwt "wifi" and custom {a=1} give ver, name, dur "120", nwt
     * "wifi" and c-a "1".
     */
    final void logTimedEvent(boolean boolActionIgnoreSample, final String name, final long dur, final String nwt, final Map<String,String> custom) {
        // bail if we shouldn't be logging telemetry
        if (!shouldLog(boolActionIgnoreSample, name)) {
            return;
        }
        // copy custom values in
        Map<String, String> customCopy = copyMap(custom);
        // transmit event asynchronously
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                putJsonValue(json, "ver", TelemetryConstants.VERSION);
                putJsonValue(json, "name", name);
                putJsonValue(json, "dur", String.valueOf(dur));
                // A null nwt leaves the key out rather than storing null.
                if (nwt != null)
                    putJsonValue(json, "nwt", nwt);
                // custom
                if (customCopy != null) {
                    for (Map.Entry<String, String> entry : customCopy.entrySet()) {
                        putJsonValue(json, "c-" + entry.getKey(), entry.getValue());
                    }
                }
                // The same flag used by shouldLog is passed on, so events that bypassed sampling
                // are tagged.
                sendTelemetry(boolActionIgnoreSample, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeTimeable, json);
                logInternal(json.toString(), android.util.Log.DEBUG);
            }
        });
    }

    /**
     * Builds the base JSON shared by the network tasks. sid and rid are written only when
     * non-null, and numbers are written as decimal strings. Custom entries get a c- prefix, so
     * they never overwrite a base key. Android's JSONObject.put with a null value removes the key,
     * so a null url, status or network type leaves that key absent.
     */
    static JSONObject buildNetworkEvent(String sessionId, String requestId, String name, long startMillis, long durationMillis, String url, long responseSizeBytes, String httpStatus, int numberOfRetries, String networkType, Map<String, String> custom) {

        JSONObject json = new JSONObject();

        if (sessionId != null) {
            putJsonValue(json, "sid", sessionId);
        }
        if (requestId != null) {
            putJsonValue(json, "rid", requestId);
        }
        putJsonValue(json, "ver", TelemetryConstants.VERSION);
        putJsonValue(json, "name", name);
        putJsonValue(json, "stms", String.valueOf(startMillis));
        putJsonValue(json, "dur", String.valueOf(durationMillis));
        putJsonValue(json, "url", url);
        putJsonValue(json, "bytes_recv", String.valueOf(responseSizeBytes));
        putJsonValue(json, "httpstatus", httpStatus);
        putJsonValue(json, "retries", String.valueOf(numberOfRetries));
        putJsonValue(json, "nwt", networkType);
        // custom
        if (custom != null) {
            for (Map.Entry<String, String> entry : custom.entrySet()) {
                putJsonValue(json, "c-" + entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /**
     * Returns "unknown" for a null context, a missing connectivity service, or no active network
     * that is connected or connecting. Wifi, wimax ("wwan"), bluetooth and ethernet get fixed
     * names, mobile reports its subtype name, and any other type stays "unknown".
     */
    static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        boolean connected = false;
        String networkType = TelemetryConstants.RETURN_NETWORK_TYPE_AS_UNKNOWN;
        if (connMgr != null)
            ni = connMgr.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting())
            connected = true;
        if (connected) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // The platform's subtype name is returned as is, so its values come from the
                    // device rather than from this class.
                    networkType = ni.getSubtypeName(); // try to get sub-type
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = "wwan";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    networkType = "bluetooth";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = "ethernet";
                    break;
                default:
                    break;
            }
        }
        return networkType;
    }

    /**
     * Returns a shallow HashMap copy, or null for a null or empty input. If the source changes
     * during the copy and raises ConcurrentModificationException, the error is logged and null is
     * returned, so the event goes out without custom values.
     */
    static  Map<String, String> copyMap(Map<String, String> in) {
        if (in == null)
            return null;
        if (in.isEmpty())
            return null;
        try {
            return new HashMap<>(in);
        } catch (ConcurrentModificationException cme) {
            logInternal("Exception while doing shallow copy. " + cme.getMessage(), android.util.Log.ERROR);
            return null;
        }
    }

    /**
     * A JSONException from put, such as one caused by a NaN or infinite number, is logged and
     * swallowed, leaving the JSON without that key.
     */
    static void putJsonValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException je) {
            logInternal("Error: " + je.getMessage(), android.util.Log.ERROR);
        }
    }

    /**
     * Writes nothing unless the shared log level is DEBUG or lower; only ERROR, WARN and DEBUG
     * messages are written, and other levels such as INFO are dropped.
     */
    static void logInternal(String msg, int level) {
        if (Log.logLevel > android.util.Log.DEBUG) {
            return;
        }
        switch (level) {
            case android.util.Log.ERROR:
                Log.error(TelemetryConstants.LOG_TAG, msg);
                break;
            case android.util.Log.WARN:
                Log.warning(TelemetryConstants.LOG_TAG, msg);
                break;
            case android.util.Log.DEBUG:
                Log.debug(TelemetryConstants.LOG_TAG, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites any earlier start under the same name; uptimeMillis stops during deep sleep, so
     * the measured duration leaves out sleep time.
     */
    final void logDurationStart(String name) {
        startTimes.put(name, SystemClock.uptimeMillis());
    }

    /**
     * Warns and returns when there is no matching start. Example: a start at uptime 5000 and a
     * stop at 5350 give dur 350. The start entry is removed even when sampling dropped the event,
     * so a second stop for the same name only warns.
     */
    final void logDurationStop(boolean boolActionIgnoreSample, String name, String nwt, Map<String, String> custom) {
        // check if we can measure the duration
        Long startTime = startTimes.get(name);
        if (startTime == null) {
            logInternal("logDurationStop event name not found: " + name, android.util.Log.WARN);
            return;
        }
        // get the event duration and log
        long dur = SystemClock.uptimeMillis() - startTime;
        logTimedEvent(boolActionIgnoreSample, name, dur, nwt, custom);
        startTimes.remove(name);
    }

    final void sendNetworkEvent(String sessionId, String requestId, String name, long startMillis, long durationMillis, String url, long bytesReceived, String httpStatus, int retries, String networkType, Map<String, String> custom, boolean foreground, boolean ignoreSampling) {
        // Runs the task on the caller's thread; no executor is involved.
        new ForegroundNetworkEventTask(this, sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkType, custom, foreground, ignoreSampling).run();
    }

    final void sendNetworkEvent(String sessionId, String requestId, String name, long startMillis, long durationMillis, String url, long bytesReceived, String httpStatus, int retries, String networkType, Map<String, String> custom, boolean ignoreSampling) {
        // Runs on the caller's thread with the custom map passed as given, not copied.
        new NetworkEventTask(this, sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkType, custom, ignoreSampling).run();
    }

    final void sendNetworkEvent(String sessionId, String requestId, String name, long startMillis, long durationMillis, String url, long bytesReceived, String httpStatus, int retries, String networkType, long bytesSent, long sslMillis, long dnsMillis, long connectMillis, long firstByteMillis, long uploadMillis, String serverIp, boolean ignoreSampling) {
        // Runs on the caller's thread; the detailed task sends no custom map.
        new DetailedNetworkEventTask(this, sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkType, bytesSent, sslMillis, dnsMillis, connectMillis, firstByteMillis, uploadMillis, serverIp, ignoreSampling).run();
    }

    final void sendEvent(String name, Map<String, String> params) {
        // NamedEventTask always marks its event as ignoring sampling.
        new NamedEventTask(this, name, params).run();
    }

    final void sendMemoryEvent(ActivityManager activityManager, Context context, String name) {
        // Reads process memory on the caller's thread.
        new MemoryUsageTask(this, activityManager, context, name).run();
    }

    // marks events that bypass sampling and hands the event to the telemetry sender
    void sendTelemetry(boolean ignoreSampling, AnalyticsConfig.TelemetryEventType eventType, JSONObject json) {
        // The flag goes into the caller's JSON object, so the callers' later log lines show it.
        if (ignoreSampling) {
            putJsonValue(json, "c-ignore_sampling", Boolean.TRUE);
        }
        AnalyticsConfig config = controller;
        // Serialized once, after the flag is added, and reused for both tracking and logging.
        String telemetryJson = json.toString();
        // Nothing is forwarded until AnalyticsConfig reports it is initialized; events sent before
        // then are not queued here.
        if (config.isInitialized()) {
            I13nService.TelemetryEventType telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeImageDownload;
            // A null type is treated as image download, the same value telemetryType starts with
            // for the default branch.
            AnalyticsConfig.TelemetryEventType type = eventType == null
                    ? AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeImageDownload : eventType;
            switch (type) {
                case YSNTelemetryEventTypeImageDownload:
                    telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeImageDownload;
                    break;
                case YSNTelemetryEventTypeNetworkComm:
                    telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeNetworkComm;
                    break;
                case YSNTelemetryEventTypeParse:
                    telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeParse;
                    break;
                case YSNTelemetryEventTypeTimeable:
                    telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeTimeable;
                    break;
                case YSNTelemetryEventTypeViewRender:
                    telemetryType = I13nService.TelemetryEventType.TelemetryEventTypeViewRender;
                    break;
                default:
                    break;
            }
            Yi13nHolder.getInstance().trackTelemetry(telemetryType, telemetryJson);
            // Compares the levels' numeric values, so the event is logged only at the basic level
            // or above.
            if (config.logLevel.value.intValue() >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value.intValue()) {
                AnalyticsLogger.logMessage("Telemetry - TelemetryType: " + telemetryType + ", TelemetryJSON: " + telemetryJson);
            }
        }
    }
}

/**
 * Holds the log tag used by logInternal, the version string written as ver in every event built
 * here, and the fallback network type.
 */
final class TelemetryConstants {
    static final String LOG_TAG = "Telemetry";
    static final String VERSION = "6.8.1";
    static final String RETURN_NETWORK_TYPE_AS_UNKNOWN = "unknown";
}
