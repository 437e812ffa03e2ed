package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * Class containing all the types exposed to the client.
 */
@SuppressWarnings("unused")
public final class AnalyticsTypes {

    /**
     * Keys for event parameters. The value type is fixed by the key, so a wrong value type fails
     * at compile time.
     */
    public static final class EventParams {
        public static final TypedParams.ParamKey<Boolean> userInteraction = TypedParams.ParamKey.create("userInteraction");
        public static final TypedParams.ParamKey<ReasonCode> reasonCode = TypedParams.ParamKey.create("reasonCode");
        public static final TypedParams.ParamKey<Long> spaceId = TypedParams.ParamKey.create("spaceId");
        public static final TypedParams.ParamKey<String> sdkName = TypedParams.ParamKey.create("sdkName");
        public static final TypedParams.ParamKey<List<Map<String, String>>> linkedViews = TypedParams.ParamKey.create("linkedViews");
        /**
         * Shares the name "custom_params" with NetworkParams.customParams, but this one allows any
         * value type.
         */
        public static final TypedParams.ParamKey<Map<String, ?>> customParams = TypedParams.ParamKey.create("custom_params");
        public static final TypedParams.ParamKey<String> logDirectHostName = TypedParams.ParamKey.create("log_direct_host_name");
        /**
         * A list of parameter names in priority order.
         */
        public static final TypedParams.ParamKey<List<String>> paramPriority = TypedParams.ParamKey.create("paramPriority");
    }

    public static final class NetworkParams {
        public static final TypedParams.ParamKey<Boolean> appState = TypedParams.ParamKey.create("appstate");
        public static final TypedParams.ParamKey<Boolean> ignoreSampling = TypedParams.ParamKey.create("ignoreSampling");
        public static final TypedParams.ParamKey<Long> bytesReceived = TypedParams.ParamKey.create("bytesReceived");
        public static final TypedParams.ParamKey<Long> bytesSent = TypedParams.ParamKey.create("bytesSent");
        public static final TypedParams.ParamKey<Long> connectMilliseconds = TypedParams.ParamKey.create("connectMilliseconds");
        public static final TypedParams.ParamKey<Long> dnsResolutionMilliseconds = TypedParams.ParamKey.create("dnsResolutionMilliseconds");
        public static final TypedParams.ParamKey<Long> firstByteMilliseconds = TypedParams.ParamKey.create("firstByteMilliseconds");
        public static final TypedParams.ParamKey<Integer> numberOfRetries = TypedParams.ParamKey.create("numberOfRetries");
        public static final TypedParams.ParamKey<Long> sslTimeMilliseconds = TypedParams.ParamKey.create("sslTimeMilliseconds");
        public static final TypedParams.ParamKey<Long> startInMillis = TypedParams.ParamKey.create("startInMillis");
        public static final TypedParams.ParamKey<Long> uploadMilliseconds = TypedParams.ParamKey.create("uploadMilliseconds");
        public static final TypedParams.ParamKey<String> networkType = TypedParams.ParamKey.create("networkType");
        public static final TypedParams.ParamKey<String> requestId = TypedParams.ParamKey.create("requestId");
        public static final TypedParams.ParamKey<String> serverIp = TypedParams.ParamKey.create("serverip");
        public static final TypedParams.ParamKey<String> sessionId = TypedParams.ParamKey.create("sessionId");
        public static final TypedParams.ParamKey<Map<String, String>> customParams = TypedParams.ParamKey.create("custom_params");
    }

    /**
     * Values repeat: PERSONALIZATION, PUSH_NOTIFICATION and ALWAYS_YI13N all have 2. A constant
     * cannot be found from its value alone.
     */
    public enum ReasonCode {
        PERSONALIZATION(2),
        PUSH_NOTIFICATION(2),
        TELEMETRY(8),
        ALWAYS_YI13N(2),
        USER_ANALYTICS(3);
        public final int value;
        ReasonCode(int value) {
            this.value = value;
        }
    }

    /**
     * Enum defines the log level.
     */
    public enum LogLevel {
        NONE(AnalyticsConfig2.LogLevel.YSNLogLevelNone),
        BASIC(AnalyticsConfig2.LogLevel.YSNLogLevelBasic),
        VERBOSE(AnalyticsConfig2.LogLevel.YSNLogLevelVerbose);

        final AnalyticsConfig2.LogLevel level;

        LogLevel(AnalyticsConfig2.LogLevel level) {
            this.level = level;
        }

        public final int getValue() {
            return level.val;
        }

        /**
         * Maps by ordinal, so the declaration order here must match AnalyticsConfig2.LogLevel. If
         * the other enum has more than three constants, a later one throws
         * ArrayIndexOutOfBoundsException.
         */
        public static LogLevel fromNative(AnalyticsConfig2.LogLevel other) {
            return AnalyticsTypes.LogLevel.values()[other.ordinal()];
        }
    }

    /**
     * Enum defines the log flavor.
     */
    public enum ServerFlavor {
        DEVELOPMENT(AnalyticsConfig2.Flavor.DEVELOPMENT),
        DOGFOOD(AnalyticsConfig2.Flavor.DOGFOOD),
        PRODUCTION(AnalyticsConfig2.Flavor.PRODUCTION);

        final AnalyticsConfig2.Flavor flavor;

        ServerFlavor(AnalyticsConfig2.Flavor flavor) {
            this.flavor = flavor;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig2.Flavor. Renaming a constant here does
         * not change it.
         */
        @Override
        @NonNull
        public final String toString() {
            return flavor.toString();
        }
    }

    /**
     * Enum defines the log environment.
     */
    public enum Environment2 {
        DEVELOPMENT(AnalyticsConfig2.Environment2.DEVELOPMENT),
        DOGFOOD(AnalyticsConfig2.Environment2.DOGFOOD),
        PRODUCTION(AnalyticsConfig2.Environment2.PRODUCTION);

        final AnalyticsConfig2.Environment2 environment;

        Environment2(AnalyticsConfig2.Environment2 environment) {
            this.environment = environment;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig2.Environment2, not from the name of this
         * constant.
         */
        @Override
        @NonNull
        public final String toString() {
            return environment.toString();
        }
    }

    /**
     * Enum defines the log eventTrigger.
     */
    @SuppressWarnings("unused")
    public enum EventTrigger {
        LIFECYCLE(AnalyticsConfig2.EventTrigger.LIFECYCLE),
        SCROLL(AnalyticsConfig2.EventTrigger.SCROLL),
        SWIPE(AnalyticsConfig2.EventTrigger.SWIPE),
        ZOOM(AnalyticsConfig2.EventTrigger.ZOOM),
        ROTATE_SCREEN(AnalyticsConfig2.EventTrigger.ROTATE_SCREEN),
        TAP(AnalyticsConfig2.EventTrigger.TAP),
        SCREEN_VIEW(AnalyticsConfig2.EventTrigger.SCREEN_VIEW),
        NOTIFICATION(AnalyticsConfig2.EventTrigger.NOTIFICATION),
        UNCATEGORIZED(AnalyticsConfig2.EventTrigger.UNCATEGORIZED);

        final AnalyticsConfig2.EventTrigger eventTrigger;

        EventTrigger(AnalyticsConfig2.EventTrigger eventTrigger) {
            this.eventTrigger = eventTrigger;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig2.EventTrigger. Keep each pairing one to
         * one.
         */
        @Override
        @NonNull
        public final String toString() {
            return eventTrigger.toString();
        }
    }

    /**
     * The event type, including timed start and end events.
     */
    public enum EventType {
        STANDARD(AnalyticsConfig2.EventType.STANDARD),
        /**
         * The wrapped constant is spelled SCREENVIEW. This enum has no toString override, so
         * toString gives "SCREEN_VIEW".
         */
        SCREEN_VIEW(AnalyticsConfig2.EventType.SCREENVIEW),
        TIMED_START(AnalyticsConfig2.EventType.TIMED_START),
        TIMED_END(AnalyticsConfig2.EventType.TIMED_END),
        NOTIFICATION(AnalyticsConfig2.EventType.NOTIFICATION);
        final AnalyticsConfig2.EventType eventType;

        EventType(AnalyticsConfig2.EventType eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * The type of event that was reported
     */
    public enum ColdStartType {
        FRESH_CONTENT("cold_start_fresh_content"),
        NO_CONTENT("cold_start_no_content"),
        STALE_CONTENT("cold_start_stale_content"),
        CONTENT_REFRESH("cold_start_content_refresh");

        private String key;

        ColdStartType(String key) {
            this.key = key;
        }

        /**
         * Returns the reported key rather than the constant name. For example, FRESH_CONTENT gives
         * "cold_start_fresh_content". name() still gives "FRESH_CONTENT".
         */
        @Override
        @NonNull
        public final String toString() {
            return key;
        }
    }
}
