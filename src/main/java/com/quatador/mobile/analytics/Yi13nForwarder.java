/*
 * Forwards analytics events and global params to the shared I13nService held by Yi13nHolder. The
 * full constructor builds the service's Properties from the space id, environment, location and
 * log settings, and creates the service only if Yi13nHolder has none yet; the no-arg constructor
 * sets none of this up. forwardEvent copies each event, adds container and sequence fields to its
 * params, turns them into EventData and picks a tracking call by event type. Timed starts are kept
 * in timedEvents until the matching end arrives, and AnalyticsLogger output happens only at Basic
 * level or higher.
 */
package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.i13n.EventBatch;
import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13n;
import com.yahoo.i13n.I13nFactory;
import com.yahoo.i13n.I13nService;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class Yi13nForwarder implements EventForwarder {
    /**
     * Defaults to None, so an instance built with the no-arg constructor writes no log output.
     */
    private AnalyticsConfig.LogLevel logLevel = AnalyticsConfig.LogLevel.YSNLogLevelNone;
    private AnalyticsConfig.Environment environment;
    /**
     * Pending TIMED_START events by name; a second start with the same name replaces the first,
     * and an end with no stored start is dropped.
     */
    private Map<String, AnalyticsEvent> timedEvents;

    Yi13nForwarder() {
    }

    Yi13nForwarder(Application application,
                   Context applicationContext,
                   long serviceConfigId,
                   AnalyticsConfig.Environment environment,
                   boolean isLocationEnabled,
                   AnalyticsConfig.LogLevel logLevel,
                   boolean trackOnlyApplifecycle) {
        this.environment = environment;
        this.logLevel = logLevel;
        this.timedEvents = new HashMap<>();

        String applicationName = getAppLabel(applicationContext);
        Properties configProperties = new Properties();
        configProperties.setProperty("appspid", Long.toString(serviceConfigId));

        // DEVELOPMENT maps to the staging service; any other environment, including null, maps to
        // production.
        if (this.environment == AnalyticsConfig.Environment.DEVELOPMENT) {
            configProperties.setProperty("devmode", I13nService.Environment.STAGING.toString());
        } else {
            configProperties.setProperty("devmode", I13nService.Environment.PROD.toString());
        }

        // Lifecycle-only tracking sets flushfreq to 3600; otherwise the property is left unset.
        if (trackOnlyApplifecycle) {
            configProperties.setProperty("flushfreq", "3600");
        }

        configProperties.setProperty("enable_location_logging", String.valueOf(isLocationEnabled));
        configProperties.setProperty("appname", applicationName);

        // Console logging is enabled only at Verbose level or above.
        if (logLevel.value < AnalyticsConfig.LogLevel.YSNLogLevelVerbose.value) {
            configProperties.setProperty("enable_console_logging", "false");
        } else {
            configProperties.setProperty("enable_console_logging", "true");
        }

        try {
            // The service is only created once
            if (Yi13nHolder.instance == null) {
                Yi13nHolder.instance = I13nFactory.getConfiguredDefault(application, configProperties);
                // Only result code 0 is logged; other codes are ignored.
                Yi13nHolder.instance.setResultCallback(new I13nService.ResultCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 0) {
                            Log.debug("YSNYI13NUtil", "YI13N started successfully");
                        }
                    }
                });
            } else {
                Log.debug("YSNYI13NUtil", "YI13N instance is already initialized");
            }
        } catch (Exception e) {
            AnalyticsUtils.logException(new IllegalStateException(e.getMessage()), environment);
        }

        if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
            Log.debug(logTag, "Forwarding store initialized");
        }
    }

    @Override
    public void forwardEvent(AnalyticsEvent event) {

        // A null params map on the incoming event is replaced with an empty one before the copy is
        // made.
        if (event.params == null) {
            event.params = new HashMap<>();
        }

        // The copy keeps the TimedEvent subtype so the instanceof checks in the timed
        // branches still match.
        AnalyticsEvent eventCopy = (event instanceof TimedEvent) ?
                new TimedEvent(event) : new AnalyticsEvent(event);

        String eventName = eventCopy.name;

        // copy global params to param map
        if (eventCopy.params != null) {
            eventCopy.params.put("container_type", eventCopy.containerType);
            eventCopy.params.put("container_state", eventCopy.appState);
            // The sequence id is added to every forwarded event's params, next to the container
            // type and state.
            eventCopy.params.put("snpy_event_seq_id", eventCopy.sequence);
            if (eventCopy.sdkName != null) {
                eventCopy.params.put("sdk_name", eventCopy.sdkName);
            }
        }

        EventData eventParams = buildEventParams(eventCopy);

        EventBatch eventBatch = null;

        // nestedParams become an EventBatch that only the timestamped STANDARD, NOTIFICATION and
        // SCREENVIEW calls use; other paths ignore it.
        if (eventCopy.nestedParams != null) {
            eventBatch = new EventBatch(eventCopy.nestedParams);
        }

        switch (eventCopy.eventType) {
            case STANDARD:
            case NOTIFICATION:
                // A positive timestamp selects the timestamped call; zero or negative falls back
                // to trackEventByName.
                if (eventCopy.timestamp > 0) {
                    if (eventBatch != null) {
                        Yi13nHolder.getInstance().trackEventBatch(eventCopy.timestamp, eventName, eventParams, eventBatch);
                    } else {
                        Yi13nHolder.getInstance().trackEvent(eventCopy.timestamp, eventName, eventParams);
                    }
                } else {
                    Yi13nHolder.getInstance().trackEventByName(eventName, eventParams);
                }
                break;
            case LIFECYCLE:
                I13nService.AppLifecycleEvent lifecycleEvent = null;
                I13nService instance = Yi13nHolder.getInstance();

                // valueOf throws IllegalArgumentException if the name is not a LifecycleEvent
                // constant; a constant other than the four checked below leaves lifecycleEvent
                // null, and that null is still passed on.
                AnalyticsTracker.LifecycleEvent activeEvent = AnalyticsTracker.LifecycleEvent.valueOf(eventCopy.name);

                if (activeEvent == AnalyticsTracker.LifecycleEvent.app_act) {
                    lifecycleEvent = I13nService.AppLifecycleEvent.APP_ACTIVE;
                } else if (activeEvent == AnalyticsTracker.LifecycleEvent.app_inact) {
                    lifecycleEvent = I13nService.AppLifecycleEvent.APP_INACTIVE;
                } else if (activeEvent == AnalyticsTracker.LifecycleEvent.app_start) {
                    lifecycleEvent = I13nService.AppLifecycleEvent.APP_START;
                } else if (activeEvent == AnalyticsTracker.LifecycleEvent.app_stop) {
                    lifecycleEvent = I13nService.AppLifecycleEvent.APP_STOP;
                }

                instance.trackStateChange(lifecycleEvent, eventParams);
                break;
            case SCREENVIEW:
                // Same timestamp rule as STANDARD, but through the timed and typed calls, with
                // buildEventParams adding scrnname.
                if (eventCopy.timestamp > 0) {
                    if (eventBatch != null) {
                        Yi13nHolder.getInstance().trackTimedBatch(eventName, eventCopy.timestamp, eventParams, eventBatch);
                    } else {
                        Yi13nHolder.getInstance().trackTimed(eventName, eventCopy.timestamp, eventParams);
                    }
                } else {
                    Yi13nHolder.getInstance().trackTypedEvent(eventName, eventParams);
                }
                break;
            // Only TimedEvent events are timed. Any other event of this type is ignored
            // without tracking. The start time is stored on the copy.
            case TIMED_START:
                if (eventCopy instanceof TimedEvent) {
                    TimedEvent baseWebActivity = (TimedEvent) eventCopy;
                    baseWebActivity.startTime = System.currentTimeMillis();
                    timedEvents.put(eventName, baseWebActivity);
                    Yi13nHolder.getInstance().trackEventByName(eventName, buildEventParams(baseWebActivity));
                }
                break;
            case TIMED_END:
                if (eventCopy instanceof TimedEvent) {
                    // Looks up the stored start by name, while the evtimed duration goes on the
                    // end event's own copy. Example: a start stored at 10000 ms and an end at
                    // 10450 ms give evtimed 450.
                    TimedEvent baseWebActivity = (TimedEvent) timedEvents.get(eventName);
                    if (baseWebActivity != null) {
                        long duration = System.currentTimeMillis() - baseWebActivity.startTime;
                        eventCopy.params.put("evtimed", duration);
                        Yi13nHolder.getInstance().trackEventByName(eventName, buildEventParams(eventCopy));
                        // After removal, a second end with the same name finds nothing and is
                        // dropped.
                        timedEvents.remove(eventName);
                    }
                }
                break;
            case CLICK:
                // CLICK sends extraParams converted to telemetry params alongside the event data,
                // using the event's timestamp as given.
                I13n yTelemetryParams = AnalyticsUtils.toYahooTelemetryParams(eventCopy.extraParams);
                Yi13nHolder.getInstance().trackLifecycle(eventCopy.timestamp, eventParams, yTelemetryParams);
                break;
        }

        if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
            AnalyticsLogger.logEvent(eventCopy);
        }
    }

    /**
     * Converts the params to EventData, using an empty one when conversion yields null, then adds
     * scrnname for screen views and always adds usergenf and etrg.
     */
    private static EventData buildEventParams(AnalyticsEvent event) {
        EventData eventParams = AnalyticsUtils.toYahooEventParams(event.params);

        if (eventParams == null) {
            eventParams = new EventData();
        }

        if (event.eventType == AnalyticsConfig.EventType.SCREENVIEW) {
            eventParams.put("scrnname", event.name);
        }

        eventParams.put("usergenf", event.userGenerated);
        eventParams.put("etrg", event.category);

        return eventParams;
    }

    @Override
    public void setGlobalStringParam(String key, String value) {
        Yi13nHolder.getInstance().setParam(key, value);
        if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
            AnalyticsLogger.logMessage("Batch - " + key + ":" + value);
        }
    }

    @Override
    public void setGlobalIntParam(String key, Integer value) {
        Yi13nHolder.getInstance().setIntParam(key, value);
        if (logLevel.value >= AnalyticsConfig.LogLevel.YSNLogLevelBasic.value) {
            AnalyticsLogger.logMessage("Batch - " + key + ":" + value);
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Prefers the label string resource and falls back to loadLabel through the package manager
     * when the id is 0 or not found; returns null only when ApplicationInfo is null.
     */
    private static String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        String applicationName = null;

        if (applicationInfo != null) {
            int stringId = applicationInfo.labelRes;

            if (stringId != 0) {
                // Get it from strings.xml
                try {
                    applicationName = context.getString(stringId);
                } catch (Resources.NotFoundException e) {
                    Log.warning(logTag, "Resource id not found!");
                }
            }

            if (applicationName == null) {
                // Get it from app's manifest
                applicationName = applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        }

        return applicationName;
    }

    private static final String logTag = Yi13nForwarder.class.getSimpleName();
}
