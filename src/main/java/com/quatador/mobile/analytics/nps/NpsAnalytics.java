/*
 * Logs survey shown, done and canceled events to the shared analytics logger as standard,
 * uncategorized events, each stamped with a fixed survey version.
 */
package com.quatador.mobile.analytics.nps;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.Map;

final class NpsAnalytics {
  /**
   * Volatile, so the unlocked check in getInstance sees a fully built instance; ensureInstance
   * checks again under the class lock.
   */
  private static volatile NpsAnalytics sharedInstance = null;
  static final String EVENT_SURVEY_CANCELED = "nps_survey_canceled";
  static final String EVENT_SURVEY_DONE = "nps_survey_done";
  static final String EVENT_SURVEY_SHOWN = "nps_survey_shown";

  private static synchronized void ensureInstance()
  {
    if(sharedInstance == null) {
      sharedInstance = new NpsAnalytics();
    }
  }

  public final static NpsAnalytics getInstance() {
    if (sharedInstance == null) {
      ensureInstance();
    }
    return sharedInstance;
  }

  static void logEvent(String name, Map<String, Object> params) {
    EventParamMap eventParamMap = EventParamMap.withDefaults();
    // Writes into the caller's map, so each caller passes a fresh map per event.
    params.put("nps_ver", "6.5.0");
    eventParamMap.customParams(params);
    OathAnalytics.logEvent(name, AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED, eventParamMap);
  }

  private NpsAnalytics() {
  }
}
