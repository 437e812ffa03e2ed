/*
 * Sends analytics events through OathAnalytics and tags each event with the SDK name "p_android"
 * plus fixed "p_ver" and "p_os" parameters. Helper methods build or extend the parameter maps that
 * callers pass in. A lazily created singleton exists, although the logging and map methods are all
 * static. EventTimer measures a duration on the elapsed-time clock.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class AnalyticsLogger {
    static volatile AnalyticsLogger instance;

    private AnalyticsLogger() {
    }

    /**
     * Synchronized and re-checking null, so concurrent first calls to getInstance create only one
     * instance. The volatile field makes the published object visible to other threads.
     */
    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
    }

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    /**
     * A non-null map is modified in place, so the caller's map gains p_ver and p_os and keeps them
     * after the call. A null map is replaced by a fresh one.
     */
    static void logEvent(String eventName, Map<String, Object> context) {
        EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        if (context == null) {
            context = new HashMap<>();
        }
        context.put("p_ver", "8.7.3");
        context.put("p_os", "p_android");
        paramMap.customParams(context);
        OathAnalytics.logEvent(
                eventName, AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.UNCATEGORIZED, paramMap);
    }

    static void logSampledEvent(String eventName, Map<String, Object> context) {
        int percentage = 5;
        Random random = new Random();
        // nextInt(100) is uniform over 0 to 99, and only 0 to 4 are below 5, so about 5 in 100
        // calls are logged.
        if (percentage > random.nextInt(100)) {
            logEvent(eventName, context);
        }
    }

    /**
     * Unlike logEvent, this builds its own map, so no caller map is changed; errorCode is stored
     * as an Integer.
     */
    static void logErrorEvent(String eventName, int errorCode, String desc) {
        EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        HashMap<String, Object> context = new HashMap<>();
        context.put("p_ver", "8.7.3");
        context.put("p_os", "p_android");
        context.put("error_code", errorCode);
        context.put("p_e_msg", desc);
        paramMap.customParams(context);
        OathAnalytics.logEvent(
                eventName, AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.UNCATEGORIZED, paramMap);
    }

    static void logMessageEvent(String eventName, String desc) {
        EventParamMap paramMap = EventParamMap.withDefaults();
        paramMap.sdkName("p_android");
        HashMap<String, Object> context = new HashMap<>();
        context.put("p_ver", "8.7.3");
        context.put("p_os", "p_android");
        context.put("p_e_msg", desc);
        paramMap.customParams(context);
        OathAnalytics.logEvent(
                eventName, AnalyticsTypes.EventType.STANDARD,
                AnalyticsTypes.EventTrigger.UNCATEGORIZED, paramMap);
    }

    static Map<String, Object> originParams(String origin) {
        HashMap<String, Object> context = new HashMap<>();
        context.put("p_e_origin", origin);
        return context;
    }

    /**
     * Adds p_type to the given map and returns that same map, or to a new map when the given one
     * is null, so the result is never null.
     */
    static Map<String, Object> withType(Map<String, Object> context, String type) {
        if (context != null) {
            context.put("p_type", type);
            return context;
        } else {
            HashMap<String, Object> localContext = new HashMap<>();
            localContext.put("p_type", type);
            return localContext;
        }
    }

    static Map<String, Object> withPath(Map<String, Object> context, String path) {
        // For a non-empty path, only the path part of the URI is stored, without scheme, host
        // or query. Otherwise the map returns unchanged and may be null.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            if (context != null) {
                context.put("p_path", uri.getPath());
            } else {
                context = new HashMap<>();
                context.put("p_path", uri.getPath());
            }
        }
        return context;
    }

    /**
     * Each part falls back on its own. A default locale with language "fr" and no country gives
     * "fr-US", and an empty language with country "CA" gives "en-CA".
     */
    static Map<String, Object> localeParams() {
        Locale defaultLocale = Locale.getDefault();

        String defaultLang = defaultLocale.getLanguage();
        if (TextUtils.isEmpty(defaultLang)) {
            defaultLang = Locale.ENGLISH.toString();
        }

        String defaultCountry = defaultLocale.getCountry();
        if (TextUtils.isEmpty(defaultCountry)) {
            defaultCountry = Locale.US.getCountry();
        }

        String locale = defaultLang + "-" + defaultCountry;

        HashMap<String, Object> context = new HashMap<>();
        context.put("p_locale", locale);
        return context;
    }

    final static class EventTimer {

        long elapsedTime;
        String name;
        long startTime;

        EventTimer(String name) {
            this.name = name;
        }

        /**
         * elapsedTime is measured from startTime on the boot-based elapsedRealtime clock, so
         * startTime must be set from that clock before stop(). Left at 0, the result is the time
         * since boot.
         */
        final void stop() {
            this.elapsedTime = SystemClock.elapsedRealtime() - this.startTime;
        }

    }

}
