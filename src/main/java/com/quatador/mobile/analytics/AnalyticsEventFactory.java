/*
 * Builds events and, as an Observer, remembers the last screen view and lifecycle event it is
 * notified of, then stamps them onto later events. SCREENVIEW events gain the previous screen's
 * name and time. LIFECYCLE events gain those, plus the previous lifecycle event and a running lseq
 * counter. Events are stamped when built but recorded only when notified, so an event never
 * carries itself as the previous one. All access to the previous-event state goes through
 * synchronized methods on the singleton.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

final class AnalyticsEventFactory implements Observer {
    private static Object lock = new Object();

    private static volatile AnalyticsEventFactory instance;
    private volatile String prevScreenName;
    private volatile long prevScreenTime;
    private volatile AnalyticsTracker.LifecycleEvent prevLifecycleEvent;
    private volatile long prevLifecycleTime;
    /**
     * Kept in memory only, so lseq restarts at 0 in each process.
     */
    private volatile int lifecycleSeq = 0;

    /**
     * Double-checked locking: the volatile field makes the published instance visible to other
     * threads.
     */
    static final AnalyticsEventFactory getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsEventFactory();
                }
            }
        }
        return instance;
    }

    final AnalyticsEvent buildEvent(AnalyticsConfig.EventType type, String eventName, final long timestamp,
                                    Map<String, Object> params,
                                    List<Map<String, String>> nestedParams, boolean userGenerated,
                                    String containerType, String appState, String sdkName, final long sequence,
                                    AnalyticsConfig.EventTrigger category,
                                    List<String> paramPriority, Map<String, Object> extraParams) {
        // A non-null params map is used as is, so the caller's own map receives the added keys.
        Map<String, Object> paramsCopy = (params == null) ? new HashMap<String, Object>() : params;

        // Add previous screen data if available
        if (type == AnalyticsConfig.EventType.SCREENVIEW) {
            addPrevScreenParams(paramsCopy);
        } else if (type == AnalyticsConfig.EventType.LIFECYCLE) {
            addPrevScreenParams(paramsCopy);
            addPrevLifecycleParams(paramsCopy);
            addLifecycleSeq(paramsCopy);
        }

        // Create new YSNEvent object
        AnalyticsEvent event = new AnalyticsEvent(type, eventName, timestamp, paramsCopy,
                nestedParams, userGenerated, containerType,
                appState, sdkName, sequence, category, paramPriority, extraParams);
        return event;
    }

    private synchronized void setPrevScreen(String screen, long time) {
        prevScreenName = screen;
        prevScreenTime = time;
    }

    private synchronized void addPrevScreenParams(Map<String, Object> params) {
        if (prevScreenName != null) {
            // Times are stored as decimal strings of milliseconds, so 1500 becomes "1500".
            params.put("prsevent", prevScreenName.toString());
            params.put("prsevets", String.valueOf(prevScreenTime));
        }
    }

    private synchronized void setPrevLifecycle(AnalyticsTracker.LifecycleEvent lifecycle, long time) {
        prevLifecycleEvent = lifecycle;
        prevLifecycleTime = time;
    }

    private synchronized void addPrevLifecycleParams(Map<String, Object> params) {
        if (prevLifecycleEvent != null) {
            params.put("prlevent", prevLifecycleEvent.toString());
            params.put("prlevets", String.valueOf(prevLifecycleTime));
        }
    }

    private synchronized void addLifecycleSeq(Map<String, Object> params) {
        // The counter is boxed as an Integer and advanced under the object lock: the first
        // lifecycle event gets 0, the next 1.
        params.put("lseq", lifecycleSeq++);
    }

    @Override
    public final void update(Observable observable, Object arg) {
        // Notifications carrying anything other than an event are ignored.
        if (!(arg instanceof AnalyticsEvent)) {
            return;
        }
        AnalyticsEvent event = (AnalyticsEvent) arg;
        if (event.eventType == AnalyticsConfig.EventType.SCREENVIEW) {
            // The recorded time is when the notification arrives, not the event's own timestamp,
            // which the tracker sets to 0.
            setPrevScreen(event.name, System.currentTimeMillis());
        } else if (event.eventType == AnalyticsConfig.EventType.LIFECYCLE) {
            setPrevLifecycle(AnalyticsTracker.LifecycleEvent.valueOf(event.name),
                    System.currentTimeMillis());
        }
    }
}
