/*
 * Gathers the public types that clients use with the analytics API: typed parameter keys for
 * events and network telemetry, and enums that mostly wrap a constant of the matching
 * AnalyticsConfig type. The wrapped constants sit in package-private fields, so code in this
 * package can reach the internal value while clients see only the public enum. Several enums
 * override toString so their text comes from the wrapped constant or a fixed key, not from the
 * constant's own name. ReasonCode and ColdStartType carry their own values instead of wrapping
 * one.
 */
package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.EventParams.ParamKey;

import java.util.List;
import java.util.Map;

/**
 * Class containing all the types exposed to the client.
 */
@SuppressWarnings("unused")
public final class AnalyticsTypes {

    /**
     * Keys for event parameters. The type argument of each key gives the value type meant for that
     * name, and the string passed to create is the parameter name.
     */
    public static final class EventParams {
        public static final ParamKey<Boolean> userInteraction = ParamKey.create("userInteraction");
        public static final ParamKey<ReasonCode> reasonCode = ParamKey.create("reasonCode");
        public static final ParamKey<Long> spaceId = ParamKey.create("spaceId");
        public static final ParamKey<String> sdkName = ParamKey.create("sdkName");
        public static final ParamKey<List<Map<String, String>>> linkedViews = ParamKey.create("linkedViews");
        /**
         * Uses the same name, custom_params, as NetworkParams.customParams. This key allows values
         * of any type, while the network key is declared for string values only.
         */
        public static final ParamKey<Map<String, ?>> customParams = ParamKey.create("custom_params");
        public static final ParamKey<String> logDirectHostName = ParamKey.create("log_direct_host_name");
        public static final ParamKey<List<String>> paramPriority = ParamKey.create("paramPriority");
    }

    /**
     * Keys for network telemetry parameters. Some names, such as appstate and serverip, differ in
     * case from their field names, so refer to the field rather than retyping the string.
     */
    public static final class NetworkParams {
        public static final ParamKey<Boolean> appState = ParamKey.create("appstate");
        public static final ParamKey<Boolean> ignoreSampling = ParamKey.create("ignoreSampling");
        public static final ParamKey<Long> bytesReceived = ParamKey.create("bytesReceived");
        public static final ParamKey<Long> bytesSent = ParamKey.create("bytesSent");
        public static final ParamKey<Long> connectMilliseconds = ParamKey.create("connectMilliseconds");
        public static final ParamKey<Long> dnsResolutionMilliseconds = ParamKey.create("dnsResolutionMilliseconds");
        public static final ParamKey<Long> firstByteMilliseconds = ParamKey.create("firstByteMilliseconds");
        public static final ParamKey<Integer> numberOfRetries = ParamKey.create("numberOfRetries");
        public static final ParamKey<Long> sslTimeMilliseconds = ParamKey.create("sslTimeMilliseconds");
        public static final ParamKey<Long> startInMillis = ParamKey.create("startInMillis");
        public static final ParamKey<Long> uploadMilliseconds = ParamKey.create("uploadMilliseconds");
        public static final ParamKey<String> networkType = ParamKey.create("networkType");
        public static final ParamKey<String> requestId = ParamKey.create("requestId");
        public static final ParamKey<String> serverIp = ParamKey.create("serverip");
        public static final ParamKey<String> sessionId = ParamKey.create("sessionId");
        /**
         * Shares its name with EventParams.customParams; only the declared value type differs.
         */
        public static final ParamKey<Map<String, String>> customParams = ParamKey.create("custom_params");
    }

    /**
     * Each constant carries an int value. PERSONALIZATION, PUSH_NOTIFICATION and ALWAYS_YI13N all
     * hold 2, so the value cannot tell those constants apart or be used to look one up.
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
        NONE(AnalyticsConfig.LogLevel.YSNLogLevelNone),
        BASIC(AnalyticsConfig.LogLevel.YSNLogLevelBasic),
        VERBOSE(AnalyticsConfig.LogLevel.YSNLogLevelVerbose);

        /**
         * The internal level this constant stands for; fromNative depends on the two enums listing
         * their constants in the same order.
         */
        final AnalyticsConfig.LogLevel level;

        LogLevel(AnalyticsConfig.LogLevel level) {
            this.level = level;
        }

        /**
         * Returns the int held by the wrapped AnalyticsConfig level, not this enum's ordinal.
         */
        public final int getValue() {
            return level.value;
        }

        /**
         * Maps by ordinal, so the declaration order here must match AnalyticsConfig.LogLevel. If
         * the other enum has more than three constants, a later one throws
         * ArrayIndexOutOfBoundsException.
         */
        public static LogLevel fromNative(AnalyticsConfig.LogLevel other) {
            return AnalyticsTypes.LogLevel.values()[other.ordinal()];
        }
    }

    /**
     * Enum defines the log flavor.
     */
    public enum ServerFlavor {
        DEVELOPMENT(AnalyticsConfig.Flavor.DEVELOPMENT),
        DOGFOOD(AnalyticsConfig.Flavor.DOGFOOD),
        PRODUCTION(AnalyticsConfig.Flavor.PRODUCTION);

        /**
         * Package-private, so only code in this package reads the internal flavor behind a public
         * constant.
         */
        final AnalyticsConfig.Flavor flavor;

        ServerFlavor(AnalyticsConfig.Flavor flavor) {
            this.flavor = flavor;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig.Flavor. Renaming a constant here does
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
    public enum Environment {
        /**
         * Each constant wraps the internal environment of the same name;
         * AnalyticsUtils.logException compares against the internal DEVELOPMENT value.
         */
        DEVELOPMENT(AnalyticsConfig.Environment.DEVELOPMENT),
        DOGFOOD(AnalyticsConfig.Environment.DOGFOOD),
        PRODUCTION(AnalyticsConfig.Environment.PRODUCTION);

        final AnalyticsConfig.Environment environment;

        Environment(AnalyticsConfig.Environment environment) {
            this.environment = environment;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig.Environment, not from the name of this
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
        /**
         * Nine triggers, each wrapping the internal trigger of the same name. UNCATEGORIZED is the
         * one AnalyticsEventListener uses for every tracked event.
         */
        LIFECYCLE(AnalyticsConfig.EventTrigger.LIFECYCLE),
        SCROLL(AnalyticsConfig.EventTrigger.SCROLL),
        SWIPE(AnalyticsConfig.EventTrigger.SWIPE),
        ZOOM(AnalyticsConfig.EventTrigger.ZOOM),
        ROTATE_SCREEN(AnalyticsConfig.EventTrigger.ROTATE_SCREEN),
        TAP(AnalyticsConfig.EventTrigger.TAP),
        SCREEN_VIEW(AnalyticsConfig.EventTrigger.SCREEN_VIEW),
        NOTIFICATION(AnalyticsConfig.EventTrigger.NOTIFICATION),
        UNCATEGORIZED(AnalyticsConfig.EventTrigger.UNCATEGORIZED);

        final AnalyticsConfig.EventTrigger eventTrigger;

        EventTrigger(AnalyticsConfig.EventTrigger eventTrigger) {
            this.eventTrigger = eventTrigger;
        }

        /**
         * The text comes from the wrapped AnalyticsConfig.EventTrigger. Keep each pairing one to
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
        /**
         * EventType does not override toString, so its text is the constant name. SCREEN_VIEW
         * wraps the internal constant spelled SCREENVIEW.
         */
        STANDARD(AnalyticsConfig.EventType.STANDARD),
        SCREEN_VIEW(AnalyticsConfig.EventType.SCREENVIEW),
        TIMED_START(AnalyticsConfig.EventType.TIMED_START),
        TIMED_END(AnalyticsConfig.EventType.TIMED_END),
        NOTIFICATION(AnalyticsConfig.EventType.NOTIFICATION);
        /**
         * Package-private like the other wrapped fields; clients only pass the public constant.
         */
        final AnalyticsConfig.EventType eventType;

        EventType(AnalyticsConfig.EventType eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * The type of event that was reported
     */
    public enum ColdStartType {
        /**
         * These constants wrap no internal type; each holds its own key string, which toString
         * returns.
         */
        FRESH_CONTENT("cold_start_fresh_content"),
        NO_CONTENT("cold_start_no_content"),
        STALE_CONTENT("cold_start_stale_content"),
        CONTENT_REFRESH("cold_start_content_refresh");

        /**
         * Assigned only in the constructor, so each constant's key stays fixed even though the
         * field is not final.
         */
        private String key;

        ColdStartType(String key) {
            this.key = key;
        }

        /**
         * Returns the key, so the text differs from the constant name, for example FRESH_CONTENT
         * gives cold_start_fresh_content.
         */
        @Override
        @NonNull
        public final String toString() {
            return key;
        }
    }
}
