/*
 * Routes each analytics event to an optional EventLogger and to the listeners registered for its
 * type, after stamping the data with the uid of the experience it belongs to. State is static and
 * shared across calls: arTriggered sets currentExperienceUid and arCompleted clears it. Every
 * overload ends in the four-argument logEvent, which copies the data, resolves the uid, calls the
 * logger and then the matching listeners.
 */
package com.mellabex.arsdk.analytics;

import com.mellabex.arsdk.state.Assertions;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Forwards analytics events to the event logger and to the listeners registered for each event type, keeping track
 * of the uid of the current experience.
 */
public final class AnalyticsManager {

    private static EventLogger eventLogger;

    public static EventLogger getEventLogger()  {
        return AnalyticsManager.eventLogger;
    }
    public static void setEventLogger(EventLogger logger) {
        AnalyticsManager.eventLogger = logger;
    }

    private static String currentExperienceUid;
    /**
     * Callbacks keyed by a pair whose second element is the event type they listen for; insertion
     * order sets calling order.
     */
    private static Map<Pair<Object, AnalyticsEvent>, Function3<AnalyticsEvent, String, Map<String, ? extends Object>,
            Unit>> listeners =  (Map)(new LinkedHashMap());

    public static final AnalyticsManager INSTANCE;

    public static void logEvent(AnalyticsEvent eventType) {
        logEvent(eventType, null, 2);
    }

    public static void logEvent(AnalyticsEvent eventType, String experienceUid) {
        logEvent(eventType, experienceUid, (Map) null);
    }

    /**
     * Bit 2 of mask discards the given uid, so logEvent(e) ends up as logEvent(e, null, null).
     */
    public static void logEvent(AnalyticsEvent eventType, String experienceUid, int mask) {
        if ((mask & 2) != 0) {
            experienceUid = (String)null;
        }

        logEvent(eventType, experienceUid, (Map)null);
    }

    public static void logEvent(AnalyticsEvent eventType, String experienceUid, Map<String, ? extends Object> data) {
       Intrinsics.checkParameterIsNotNull(eventType, "eventType");

       Map evenData;
       if (data != null) {
           // The data is copied so the caller's map is never changed when exp_id is added.
           evenData = MapsKt.toMutableMap(data);
       } else {
           evenData = new LinkedHashMap();
       }

       // The experience uid stored under "exp_id"; experienceUid is what gets passed on to the logger and listeners
       String trackedExperienceUid;
       // Example: arTriggered with e1 stores e1, puts exp_id=e1 and forwards uid null. A later
       // arPlaneFound gets exp_id=e1 and keeps its own uid. arCompleted with e1 puts exp_id=e1,
       // forwards null and clears the stored uid.
       switch(eventType) {
       case arTriggered:
          currentExperienceUid = experienceUid;
          // falls through: the given uid is also the tracked one
       case arDownloadBegin:
       case arDownloadEnd:
       case arAssetDownloadError:
       case arNoValidExperienceDownloaded:
       case arDownloadCanceled:
          trackedExperienceUid = experienceUid;
          experienceUid = null;
          break;
       case arCompleted:
          Assertions.COMPANION.check(Intrinsics.areEqual(currentExperienceUid, experienceUid), "[ARSDK] Assertion failed");
          trackedExperienceUid = currentExperienceUid;
          currentExperienceUid = null;
          experienceUid = null;
          break;
       default:
          trackedExperienceUid = currentExperienceUid;
       }
       Assertions.COMPANION.check(trackedExperienceUid != null, "[ARSDK] Assertion failed");
       // This is guarded separately so a null uid is never stored under exp_id, whatever the
       // preceding check does.
       if (trackedExperienceUid != null) {
          evenData.put("exp_id", trackedExperienceUid);
       }

       EventLogger eventLogger = getEventLogger();
       if (eventLogger != null) {
          eventLogger.logEvent(eventType, experienceUid, evenData);
       }

       Map allListeners = listeners;
       // Matches are gathered into a separate map before any callback runs, so a callback that
       // changes listeners does not disturb the iteration.
       Map matchingListeners = new LinkedHashMap();
       Iterator iterator = allListeners.entrySet().iterator();

       while(iterator.hasNext()) {
          Map.Entry entry = (Map.Entry)iterator.next();
          if ((AnalyticsEvent)((Pair)entry.getKey()).getSecond() == eventType) {
             matchingListeners.put(entry.getKey(), entry.getValue());
          }
       }

       iterator = matchingListeners.entrySet().iterator();

       while(iterator.hasNext()) {
          Function3 callback = (Function3)((Map.Entry)iterator.next()).getValue();
          callback.invoke(eventType, experienceUid, evenData);
       }
    }

    private AnalyticsManager() {}

    static {
       INSTANCE = new AnalyticsManager();
    }
}
