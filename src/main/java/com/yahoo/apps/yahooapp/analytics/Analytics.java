package com.yahoo.apps.yahooapp.analytics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.AppResources;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;


import java.util.HashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Analytics interface to provide offloading of Analytics processing from main UI thread.
 */

public final class Analytics {

    /**
     * Stays null until init runs; EventBuilder.send drops events while it is null.
     */
    private static Handler handler;
    private static boolean initialized;
    public static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    /**
     * Use this to get a handle to the work executor, if you absolutely
     * must have, control over which you may want to post your callbacks to.
     *
     * @return handler
     */

    public static final Handler getHandler() {
        // Returns null before init. After init it is always the same handler, bound to the one
        // TrackerThread.
        return handler;
    }

    /**
     * Initializes various components for executing work off non UI threads.
     *
     * @param application App instance
     */

    public static void init(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        // Only the first call does any work, so repeat calls create no second TrackerThread and
        // leave the analytics setup unchanged.
        if (initialized) {
            return;
        }
        AnalyticsTypes.Environment env = AnalyticsTypes.Environment.PRODUCTION;
        AnalyticsTypes.LogLevel no_logging = AnalyticsTypes.LogLevel.NONE;
        AnalyticsTypes.ServerFlavor serverFlavor = AnalyticsTypes.ServerFlavor.PRODUCTION;
        String yahooSpaceId = application.getString(AppResources.StringIds.FLURRY_API_KEY);

        // The analytics setup runs before the handler is assigned. While the setup runs, send
        // still sees a null handler and drops the event, so no queued event can run ahead of the
        // setup.
        OathAnalytics.with(application, yahooSpaceId, application.getResources().getInteger(AppResources.IntegerIds.SPACE_ID)).enableDebugMode().enableStrictMode().self().setLogLevel(no_logging).setFlavor(serverFlavor).setEnvironment(env).initialize();

        // A single background thread runs the posted events one at a time, in the order they were
        // posted.
        HandlerThread handlerThread = new HandlerThread("TrackerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The flag is set last, so a call that fails above leaves later calls free to try again.
        initialized = true;
    }

    /**
     * Logs a standard Analytics event.
     *
     * @param eventName Name of the event
     * @param trigger   What triggered the event, a tap/pull etc.
     */

    public static void logEvent(String eventName, AnalyticsTypes.EventTrigger trigger) {
        // This runs on the calling thread, not the tracker thread. It sends no custom params,
        // marks the event as user interaction, and uses the STANDARD type.
        AnalyticsTypes.EventType type = AnalyticsTypes.EventType.STANDARD;
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(trigger, "trigger");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(trigger, "trigger");
        Intrinsics.checkParameterIsNotNull(type, "type");
        logEvent(eventName, trigger, null, true, type);
    }

    /**
     * Logs an Analytics event.
     *
     * @param eventName           Name of the event
     * @param trigger             What triggered the event, a tap/pull etc.
     * @param eventParams         Optional event parameters
     * @param fromUserInteraction Whether event is a result of user gesture
     * @param type                Event Type
     */

    public static void logEvent(String eventName, AnalyticsTypes.EventTrigger trigger, Map<String, ? extends Object> eventParams, boolean fromUserInteraction, AnalyticsTypes.EventType type) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(trigger, "trigger");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Any Exception from building params or logging is reported to YCrashManager and never
        // reaches the caller.
        try {
            EventParamMap params = EventParamMap.withDefaults()
                    .userInteraction(fromUserInteraction);
            Intrinsics.checkExpressionValueIsNotNull(params, "EventParamMap.withDefaul\u2026tion(fromUserInteraction)");
            // When eventParams is null, only the default params are sent.
            if (eventParams != null) {
                params = params.customParams(eventParams);
                Intrinsics.checkExpressionValueIsNotNull(params, "params.customParams(eventParams)");
            }
            OathAnalytics.logEvent(eventName, type, trigger, params);
        } catch (Exception e) {
            YCrashManager.logHandledException(
                    (Throwable) new Error("Error while logging " + eventName + ", error: " + e));
        }
    }

    /**
     * Uses the TAP trigger and the STANDARD type.
     */
    public static EventBuilder event(String eventName) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        AnalyticsTypes.EventTrigger trigger = AnalyticsTypes.EventTrigger.TAP;
        AnalyticsTypes.EventType type = AnalyticsTypes.EventType.STANDARD;
        return event(eventName, trigger, type);
    }

    /**
     * Keeps the given trigger and uses the STANDARD type.
     */
    public static EventBuilder event(String eventName, AnalyticsTypes.EventTrigger trigger) {
        AnalyticsTypes.EventType type = AnalyticsTypes.EventType.STANDARD;
        return event(eventName, trigger, type);
    }

    /**
     * Returns an EventBuilder for assembling and sending events over to
     * the Analytics backend.
     *
     * @param eventName Name of the event
     * @param trigger   event trigger of the event
     * @param type      event type of the event
     * @return EventBuilder
     */
    public static EventBuilder event(String eventName, AnalyticsTypes.EventTrigger trigger, AnalyticsTypes.EventType type) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(trigger, "trigger");
        Intrinsics.checkParameterIsNotNull(type, "type");
        return new EventBuilder(eventName, type, trigger);
    }

    /**
     * Returns an EventBuilder for a standard event triggered by a swipe.
     */
    public static EventBuilder swipeEvent(String eventName) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        AnalyticsTypes.EventTrigger trigger = AnalyticsTypes.EventTrigger.SWIPE;
        AnalyticsTypes.EventType type = AnalyticsTypes.EventType.STANDARD;
        return event(eventName, trigger, type);
    }

    /**
     * Convenience class to build Analytics events and get them ready for sending
     * over to the Analytics backend.
     */

    public static final class EventBuilder {
        /**
         * Collects the name, trigger, type and params of one event. The event is logged only when
         * send is called.
         */
        final String eventName;
        boolean userInteraction;
        final AnalyticsTypes.EventTrigger trigger;
        final AnalyticsTypes.EventType type;
        final Map<String, Object> params;

        /**
         * @param eventName Name of event which can be just a plain word or a fully qualified path
         * @param type      Type of Analytics event
         * @param trigger   Source/Trigger for Analytics events.
         */

        public EventBuilder(String eventName, AnalyticsTypes.EventType type, AnalyticsTypes.EventTrigger trigger) {
            Intrinsics.checkParameterIsNotNull(eventName, "eventName");
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intrinsics.checkParameterIsNotNull(trigger, "trigger");

            this.eventName = eventName;
            this.type = type;
            this.trigger = trigger;
            params = (Map<String, Object>) new HashMap();
            // No method here changes this, so every built event is sent as user interaction.
            userInteraction = true;
            if (StringsKt.isBlank((CharSequence) eventName)) {
                throw new IllegalArgumentException("Event name passed in was either null or empty.");
            }
        }

        /**
         * Uses a standard type when flag 2 of defaultsMask is set and an
         * uncategorized trigger when flag 4 is set.
         */
        public EventBuilder(String eventName, AnalyticsTypes.EventType type, AnalyticsTypes.EventTrigger trigger, int defaultsMask) {
            // Only bits 2 and 4 are read. With mask 6 the event gets STANDARD and UNCATEGORIZED;
            // with mask 2 it gets STANDARD and keeps the given trigger; with mask 0 it keeps both
            // values.
            this(eventName, (defaultsMask & 2) != 0 ? AnalyticsTypes.EventType.STANDARD : type, (defaultsMask & 4) != 0 ? AnalyticsTypes.EventTrigger.UNCATEGORIZED : trigger);
        }

        public EventBuilder param(String key, Object value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            // A null value is stored under the key, and a repeated key overwrites the earlier
            // value.
            params.put(key, value);
            return this;
        }

        public EventBuilder paramIfNotNull(String key, Object value) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            // A null value leaves any earlier value under this key in place.
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public final void send() {
            // If init has not run, the handler is null and the event is dropped without any error.
            Handler handler = Analytics.getHandler();
            if (handler != null) {
                handler.post((Runnable) new Runnable() {
                    @Override
                    public final void run() {
                        // The params map is read when this runs on the tracker thread, not when
                        // send is called. Do not change the builder after calling send.
                        logEvent(eventName, trigger, params, userInteraction, type);
                    }
                });
            }
        }
    }
}
