package com.yahoo.i13n;

import android.location.Location;
import android.webkit.WebView;

import com.yahoo.i13n.tracking.StateTrackingWebView;

import java.util.Map;

/**
 * I13n public service (interface)
 */

public interface I13nService {

    /**
     * Tracks a lifecycle event of the application
     * @param timestamp millisecond of the event
     * @param crumb crumb information
     * @param properties properties for I13n
     */
    public void trackLifecycle(final long timestamp, final EventData crumb, final I13n properties);
    /**
     * Tracks an event
     * @param timestamp millisecond of the event
     * @param eventName name of the event
     * @param crumb crumb information
     */
    public void trackEvent(final long timestamp, final String eventName, final EventData crumb);
    
    /**
     * Tracks a batch of events
     * @param timestamp millisecond of the event
     * @param view view name
     * @param crumb crumb information
     * @param events the batch of events
     */
    public void trackEventBatch(final long timestamp, final String view, final EventData crumb, final EventBatch events);
    /**
     * Tracks a timed event
     * @param eventName name of the event
     * @param duration the duration for event
     * @param crumb crumb information
     */
    public void trackTimed(final String eventName, final long duration, final EventData crumb);
    /**
     * Tracks a batch of timed events
     * @param eventName name of the event
     * @param duration the duration for event
     * @param crumb crumb information
     * @param metrics metric data for the event
     */
    public void trackTimedBatch(final String eventName, final long duration, final EventData crumb, final EventBatch metrics);

    /**
     * Tracks result event
     * @param view view name
     * @param crumb crumb information
     * @param contentCount impacted content count
     * @param message freeform message for extra information
     */
    public void trackResult(final String view, final EventData crumb, final int contentCount, final String message);

    /**
     * Tracks the event using the name directly
     * @param eventName name of the event
     * @param crumb crumb information
     */
    public void trackEventByName(final String eventName, final EventData crumb);

    public void trackTypedEvent(final String view, final EventData crumb);

    void trackCustom(String customCrumb);

    CookieRequest getCookieRequest();

    /**
     * Set an int param value with a shortcode and value
     * @param shortCode Param shortcode number's text representation
     * @param value Param value
     */
    public void setIntParam(final String shortCode, final Integer value);

    /**
     * Set a custom param value with a shortcode and value
     * @param shortCode Param shortcode number's text representation
     * @param value Param value
     */
    public void setParam(final String shortCode, final String value);

    /**
     * Set a user id string which can be used to distinctly identify the user of the application
     * @param userId user id
     */
    public void setUserId(final String userId);

    public void setLocation(final Location location, final Map<String, String> params);

    public void attachWebView(final WebView webview, final ResultCallback callback);

    public void attachWebView(final WebView webview, final WebViewCreationCallback callback);

    public void forceRefresh(final ResultCallback callback);

    public void setResultCallback(final ResultCallback callback);

    public void removeParam(final String shortCode);

    public void trackStateChange(final AppLifecycleEvent appLifecycleEvent, final EventData inputAttr);

    public void trackTelemetry(final TelemetryEventType eventType, final String data);

    public void setVerbosity(final int level);

    /**
     * Tracks app state, like app start, stop, background, foreground, got focus(active), lost focus(inactive),
     */
    public enum AppLifecycleEvent{
        /**
         * Each constant's toString gives a short lowercase name, such as "app_bg" for
         * APP_BACKGROUND.
         */
        APP_START,
        APP_STOP,
        APP_BACKGROUND,
        APP_FOREGROUND,
        APP_ACTIVE,
        APP_INACTIVE;

        private AppLifecycleEvent(){
        }

        /**
         * toString() of the lifestate event
         */
        @Override
        public final String toString(){
            // The returned names do not follow the constant names, so renaming a constant leaves
            // its string unchanged.
            switch(this){
                case APP_START:
                    return "app_start";
                case APP_STOP:
                    return "app_stop";
                case APP_BACKGROUND:
                    return "app_bg";
                case APP_FOREGROUND:
                    return "app_fg";
                case APP_ACTIVE:
                    return "app_act";
                case APP_INACTIVE:
                    return "app_inact";
            }
            // The current constants never reach this line. A constant added without a case above
            // would turn into an empty string.
            return "";
        }
    }

    public enum Environment {
        DEBUG,
        PROD,
        STAGING,
        MANUAL;

        @Override
        public final String toString() {
            // Each name is the lowercase constant name, for example STAGING gives "staging".
            switch (this) {
                case DEBUG:
                    return "debug";
                case PROD:
                    return "prod";
                case STAGING:
                    return "staging";
                case MANUAL:
                    return "manual";
            }
            // The current constants never reach this line. A constant added without a case would
            // give "".
            return "";
        }
    }

    /**
     * List of telemetry event types.
     */
    public enum TelemetryEventType {
        /**
         * getValue returns the number given here, and TelemetryEvent writes it as "telemtype". It
         * does not depend on ordinal(), so reordering the constants keeps the numbers, while
         * changing a number changes the output.
         */
        TelemetryEventTypeTimeable(1),
        TelemetryEventTypeNetworkComm(2),
        TelemetryEventTypeParse(3),
        TelemetryEventTypeViewRender(4),
        TelemetryEventTypeImageDownload(5);

        // The integer <-> enum mapping as follows
        // 1 ==> TelemetryEventTypeTimeable
        // 2 ==> TelemetryEventTypeNetworkComm
        // 3 ==> TelemetryEventTypeParse
        // 4 ==> TelemetryEventTypeViewRender
        // 5 ==> TelemetryEventTypeImageDownload

        protected final int val;

        private TelemetryEventType(int newVal) {
            val = newVal;
        }

        /**
         * Get the integer value
         * @return The integer value
         */
        public final int getValue() {
            // Returns the number from the declaration, for example 3 for TelemetryEventTypeParse.
            return val;
        }
    }
    
    public int getFirstVisitTime();

    public interface ResultCallback {
        /**
         * I13nJSBridge.writeCookies reports 0 when the cookies are written or already current, and -1
         * when no WebView cookie manager is available.
         */
        void onResult(final int status);
    }

    public interface Observer {
    }

    public interface WebViewCreationCallback {
        void onWebViewCreated(final StateTrackingWebView trackingWebView);
    }

}
