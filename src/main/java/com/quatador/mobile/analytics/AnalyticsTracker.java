/*
 * Tracks app starts, activity resumes and pauses, and first-visit and first-activation times,
 * building each event through AnalyticsEventFactory with the next value of the shared event
 * sequence. ActivityCallbacks drives it: a resume clears the launching flag and raises the
 * activity count, and a pause lowers it. Those two fields decide the app state string every event
 * carries. First-visit time lives in the firstVisit preferences under fvisitts, and
 * first-activation data in the appFirstAct preferences. Each lifecycle event is forwarded before
 * observers are notified.
 */
package com.quatador.mobile.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Turns app and activity lifecycle into analytics events. Each event goes to every forwarder
 * except FlurryForwarder. LIFECYCLE events also go to observers, starting with AnalyticsEventFactory,
 * which records them as the previous lifecycle event.
 */
class AnalyticsTracker extends Observable {
    private static final String TAG = AnalyticsTracker.class.getSimpleName();
    /**
     * dispatchEvent and the fvisitts loop in trackAppStart both walk this list.
     */
    private final List<EventForwarder> forwarders;
    private ContainerTypeDetector containerDetector;
    private Context context;
    /**
     * Name of the process the app is currently running in.
     */
    private String processName = AnalyticsUtils.readProcessName();
    /**
     * Stays true until trackAppStart compares the process name with the package name; it is never
     * updated while processName is null.
     */
    private boolean isAppProcess = true;
    private AnalyticsConfig.LogLevel logLevel = AnalyticsConfig.LogLevel.YSNLogLevelNone;
    /**
     * Raised on each resume and lowered on each pause, so a value above zero means some activity
     * is resumed.
     */
    private int activityCount = 0;
    /**
     * True only until the first resume; while set, every event reports the launching state
     * whatever the count.
     */
    private boolean isLaunching = true;
    private volatile boolean initialized = false;
    /**
     * Filled on the first getContainerType call and reused afterwards.
     */
    private String cachedContainerType;

    AnalyticsTracker(List<EventForwarder> forwarders, Context context, AnalyticsConfig.LogLevel logLevel) {
        this.context = context;
        this.forwarders = forwarders;
        this.logLevel = logLevel;
        this.containerDetector = new ContainerTypeDetector(context);
        // Registering the factory here lets notifyEvent feed it the previous lifecycle event.
        addObserver(AnalyticsEventFactory.getInstance());
    }

    final void trackActivityResume(final SessionInfo session) {
        // Log the first activity of the app
        SharedPreferences prefs = context.getSharedPreferences("appFirstAct", 4);
        // The flag defaults to true, so only the first resume seen by these preferences logs
        // app_first_act; the flag is then cleared for all later resumes.
        if (prefs != null && prefs.getBoolean("firstact", true)) {
            dispatchEvent(AnalyticsEventFactory.getInstance().buildEvent(AnalyticsConfig.EventType.STANDARD,
                    "app_first_act",
                    0, null, null, false,
                    getContainerType(), getAppStateName(), null,
                    AnalyticsConfig.getInstance().eventSequence.getAndIncrement(),
                    AnalyticsConfig.EventTrigger.LIFECYCLE, null, null));
            prefs.edit().putBoolean("firstact", false).apply();
            // Stored in whole seconds: for example, 12,345 ms becomes 12.
            saveFirstActTimestamp((long) (System.currentTimeMillis() / 1000));
        }

        // Track app act
        Map<String, Object> params = new HashMap<>();
        params.put("appproc", isAppProcess);
        params.put("procname", processName);
        params.put("s_trig_type", session.sessionType.toString());
        params.put("s_trig_name", session.sessionName);
        long firstActTimestamp = -1;
        SharedPreferences preferences = context.getSharedPreferences("appFirstAct", 4);
        if (preferences != null) {
            firstActTimestamp = preferences.getLong("app_first_act_timestamp", -1);
            // With no saved first-activation time, the first-visit time is used and saved instead.
            // If that is also -1, the -1 is stored and the lookup repeats on the next resume.
            if (firstActTimestamp == -1) {
                firstActTimestamp = getFirstVisitTimestamp();
                saveFirstActTimestamp(firstActTimestamp);
            }
        } else {
            reportInvalidPrefs();
        }

        // -1 is sent when the appFirstAct preferences were unavailable.
        params.put("app_first_act_timestamp", firstActTimestamp);
        final AnalyticsEvent event = AnalyticsEventFactory.getInstance().buildEvent(
                AnalyticsConfig.EventType.LIFECYCLE, AnalyticsTracker.LifecycleEvent.app_act.toString(),
                0, params, null, false,
                getContainerType(), getAppStateName(), null,
                AnalyticsConfig.getInstance().eventSequence.getAndIncrement(),
                AnalyticsConfig.EventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);
        notifyEvent(event);
        // Comscore is started from a resume whenever it is enabled but not yet started.
        if (AnalyticsCore.comscoreEnabled && !AnalyticsCore.comscoreStarted) {
            AnalyticsCore.startComscore();
        }
    }

    /**
     * Runs on every pause, so each paused activity yields one app_inact event even while another
     * activity stays resumed.
     */
    final void trackAppInactive() {
        Map<String, Object> params = new HashMap<>();
        params.put("appproc", isAppProcess);
        params.put("procname", processName);
        final AnalyticsEvent event = AnalyticsEventFactory.getInstance().buildEvent(
                AnalyticsConfig.EventType.LIFECYCLE, LifecycleEvent.app_inact.toString(),
                0, params, null, false,
                getContainerType(), getAppStateName(), null,
                AnalyticsConfig.getInstance().eventSequence.getAndIncrement(),
                AnalyticsConfig.EventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);
        notifyEvent(event);
    }

    final void trackAppStart() {
        // report the event sequence reset
        AnalyticsConfig.getInstance().logEvent("snpy_event_seq_reset", 0, null, 2, null,
                AnalyticsConfig.EventTrigger.UNCATEGORIZED, null);
        Map<String, Object> params = new HashMap<>();

        // append the process name
        if (processName != null) {
            params.put("procname", processName);
            // If the processname is the same as the package name (the default), then we are in the app process
            if (processName.equals(context.getPackageName())) {
                isAppProcess = true;
                params.put("appproc", isAppProcess);
            } else {
                isAppProcess = false;
                params.put("appproc", isAppProcess);
            }
        }

        // The first-visit time comes from the fvisitts preference, else from the i13n service,
        // else from the current time in seconds, which also marks a fresh install and sends
        // app_install. A value found in the preference is not rewritten; one from the other
        // sources is saved back. For example, with no preference and a service value of 500, 500
        // is saved and sent.
        long timestamp = getFirstVisitTimestamp();
        if (timestamp <= 0) { // If there is no such cookie.
            timestamp = Yi13nHolder.getInstance().getFirstVisitTime();
            if (timestamp <= 0) {
                timestamp = (long) (System.currentTimeMillis() / 1000);

                if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
                    AnalyticsLogger.logMessage("First Visit, Welcome! fvts = " + timestamp);
                }
                dispatchEvent(AnalyticsEventFactory.getInstance().buildEvent(AnalyticsConfig.EventType.STANDARD, "app_install",
                        0, params, null, false,
                        getContainerType(), getAppStateName(), null,
                        AnalyticsConfig.getInstance().eventSequence.getAndIncrement(),
                        AnalyticsConfig.EventTrigger.LIFECYCLE, null, null));
            }

            if (timestamp > 0) {
                SharedPreferences preferences = getFirstVisitPrefs();
                if (preferences != null) {
                    preferences.edit().putLong("fvisitts", timestamp).apply();
                } else {
                    reportInvalidPrefs();
                }
            }
        }
        // Unlike dispatchEvent, this loop includes FlurryForwarder, so Flurry receives fvisitts as
        // a GlobalParam event.
        for (EventForwarder forwarder : forwarders) {
            forwarder.setGlobalStringParam("fvisitts", String.valueOf(timestamp));
        }

        final AnalyticsEvent event = AnalyticsEventFactory.getInstance().buildEvent(
                AnalyticsConfig.EventType.LIFECYCLE, LifecycleEvent.app_start.toString(),
                0, params, null, false,
                getContainerType(), getAppStateName(), null,
                AnalyticsConfig.getInstance().eventSequence.getAndIncrement(),
                AnalyticsConfig.EventTrigger.LIFECYCLE, null, null);
        dispatchEvent(event);
        notifyEvent(event);
    }

    /**
     * Returns -1 both when the preferences are unavailable and when fvisitts was never stored.
     */
    private long getFirstVisitTimestamp() {
        SharedPreferences preferences = getFirstVisitPrefs();
        if (preferences == null) {
            reportInvalidPrefs();
            return -1;
        } else {
            return preferences.getLong("fvisitts", -1);
        }
    }

    private void notifyEvent(AnalyticsEvent event) {
        // Observable only notifies while its changed flag is set, and notifyObservers clears it
        // again, so the flag must be set before every notification.
        this.setChanged();
        this.notifyObservers(event);
    }

    private void dispatchEvent(AnalyticsEvent event) {
        for (EventForwarder forwarder : forwarders) {
            if (!(forwarder instanceof FlurryForwarder)) {
                forwarder.forwardEvent(event);
            }
        }
    }

    private void saveFirstActTimestamp(final long timestamp) {
        SharedPreferences prefs = context.getSharedPreferences("appFirstAct", 4);
        if (prefs != null) {
            prefs.edit().putLong("app_first_act_timestamp", timestamp).apply();
        } else {
            reportInvalidPrefs();
        }
    }

    /**
     * Below the Basic log level, missing preferences are ignored silently. At or above it, a
     * message is logged and an invalid_prefs event is tracked.
     */
    private void reportInvalidPrefs() {
        if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
            AnalyticsLogger.logMessage("Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP");
            AnalyticsConfig.getInstance().trackEvent("invalid_prefs", AnalyticsConfig.EventType.STANDARD, null);
        }
    }

    final boolean isForeground() {
        return activityCount > 0;
    }

    /**
     * The launching flag takes precedence, then the count decides. Before any resume this returns
     * launching; after a resume with the count at 1, foreground; after the matching pause at 0,
     * background. UNKNOWN is never returned here.
     */
    final String getAppStateName() {
        if (isLaunching) {
            return AppState.LAUNCHING.toString();
        }
        if (isForeground()) {
            return AppState.FOREGROUND.toString();
        } else {
            return AppState.BACKGROUND.toString();
        }
    }

    /**
     * Returns null while no detector exists; once a type is cached it is not recomputed.
     */
    final String getContainerType() {
        if (cachedContainerType == null) {
            if (containerDetector != null) {
                cachedContainerType = containerDetector.getContainerType().toString();
            }
        }
        return cachedContainerType;
    }

    /**
     * Uses MODE_MULTI_PROCESS where supported, so processes sharing the file reread it; returns
     * null without a context.
     */
    private SharedPreferences getFirstVisitPrefs() {
        int mode = Context.MODE_PRIVATE;
        if (AnalyticsUtils.supportsHoneycomb()) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        if (context != null) {
            return context.getSharedPreferences("firstVisit", mode);
        }

        return null;
    }

    /**
     * Keeps only the night bits of uiMode: 0 gives unknown, night-no gives light, and night-yes
     * gives dark. A null context or any other value gives error. For example, a uiMode of 0x21
     * masks to 0x20, night-yes, giving dark.
     */
    static String getUiMode(final Context context) {
        if (context != null) {
            int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode == 0) {
                return "unknown";
            } else if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
                return "light";
            } else if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                return "dark";
            }
        }
        return "error";
    }

    static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * AnalyticsEventFactory maps LIFECYCLE event names back with valueOf, so every such event must use one
     * of these names.
     */
    enum LifecycleEvent {
        app_start,
        app_stop,
        app_act,
        app_inact
    }

    /**
     * The application state.
     * This is returned by getAppStateName()
     */
    enum AppState {
        FOREGROUND("foreground"),
        BACKGROUND("background"),
        LAUNCHING("launching"),
        UNKNOWN("unknown");

        private String mContainerState;

        AppState(String containerState) {
            mContainerState = containerState;
        }

        @Override
        public String toString() {
            return mContainerState;
        }
    }

    /**
     * Counts resumed activities and logs app activity and inactivity lifecycle events.
     */
    final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public final void onActivityResumed(Activity activity) {
            // Clearing the flag and raising the count before trackActivityResume makes its app_act
            // event report foreground.
            isLaunching = false;
            activityCount++;
            SessionInfo info = SessionInfo.fromActivity(activity);
            trackActivityResume(info);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            // Lowered before trackAppInactive, so the last pause reports background.
            activityCount--;
            trackAppInactive();
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // ui_mode is set as a global parameter only on API 29 and above, and is refreshed on
            // every created activity.
            if (getSdkVersion() >= 29) {
                AnalyticsConfig.getInstance().setGlobalStringParam("ui_mode", getUiMode(activity.getApplicationContext()));
            }
        }

        /**
         * Start, stop, state saving and destruction are not tracked; only creation, resume and
         * pause act.
         */
        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    }
}
