/*
 * Builds one immutable log record from its parts and serializes it to JSON. The constructor
 * settles the timestamp and assembles the property map from defaults, metadata and caller
 * annotations, then finishes it. toJson() writes the fixed fields plus whichever optional parts
 * are present.
 */
package com.yahoo.analytics.event;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.i13n.EventBatch;
import com.yahoo.i13n.I13n;
import com.yahoo.i13n.TelemetryEvent;
import com.yahoo.analytics.network.DebugLog;
import com.yahoo.cookie.CookieResult;

/**
 * 
 * Represents a single event object to be logged
 * Converted to JSON by toJson()
 *
 */

public final class Event {

  //**** Event types
  public enum EventType {
    PAGEVIEW,
    EVENT,
    CLICK,
    LINKVIEWS,
    DUMMY,
    EXCEPTION,
    ORIENTATION_CHANGE,
    TELEMETRY,
    ;

    /**
     * Event type is stored as an enum, but written to JSON
     * as a shortened string
     */
    @Override
    public final String toString() {
      // Codes are short strings; for example, PAGEVIEW is written as "pv" under the "t" key.
      switch(this) {
        case PAGEVIEW:
          return "pv";
        case EVENT:
          return "ev";
        case CLICK:
          return "cl";
        case LINKVIEWS:
          return "lv";
        case DUMMY:
          return "dummy";
        case EXCEPTION:
          return "exception";
        case ORIENTATION_CHANGE:
          return "orient_change";
        case TELEMETRY:
          return "telemetry";
        default:
          return "";
      }
    }
  }

  private final EventContext context;
  private final TelemetryEvent telemetryData;

  private final EventType type;
  private final long sessionId;
  private final long eventTime;

  /**
   * These are package-private and not final, so EventAudit can read them and the constructor can
   * overwrite them from annotations.
   */
  int tsSeconds;
  int tsMillis;

  //properties and annotations
  private final com.yahoo.i13n.EventData properties;

  //linkviews
  private final EventBatch linkView;

  //click info
  private final I13n clickInfo;

  //other references
  private final LocationData location;
  private final LogConfig reporter;
  private final UserProvider completeCallback;
  private final CookieResult metadataSink;

  public Event(EventType type, long sessionId, String screen, String name,
      com.yahoo.i13n.EventData extraAnnotations, EventBatch linkView, I13n clickInfo,
      JSONObject metaData, int tsSeconds, int tsMillis, LocationData location, LogConfig reporter,
      UserProvider completeCallback, CookieResult metadataSink, EventContext context,
      TelemetryEvent telemetryData, Properties appLogProperties, long eventTime) {

    this.type = type;
    this.sessionId = sessionId;
    this.tsSeconds = tsSeconds;
    this.tsMillis = tsMillis;
    this.location = location;
    this.reporter = reporter;
    this.completeCallback = completeCallback;
    this.metadataSink = metadataSink;
    this.context = context;
    this.telemetryData = telemetryData;
    this.eventTime = eventTime;

    com.yahoo.i13n.EventData annotationsBuilder = new com.yahoo.i13n.EventData();
    if (extraAnnotations != null) {
      // Caller-supplied "_ts" and "_ms" override the passed timestamp. They are removed from
      // extraAnnotations, which changes the caller's object, so they are not merged into
      // properties. For "_ts" = "12", tsSeconds becomes 12.
      String ts = extraAnnotations.getAttribute("_ts");
      String ms = extraAnnotations.getAttribute("_ms");
      extraAnnotations.removeAttribute("_ts");
      extraAnnotations.removeAttribute("_ms");

      if (StringUtils.isEmpty(ts) == false) {
        try {
          this.tsSeconds = Integer.parseInt(ts);
        }
        catch (NumberFormatException exception) {
          DebugLog.error("Event", "update time stamp exception : " + exception);
        }
      }
      if (StringUtils.isEmpty(ms) == false) {
        try {
          this.tsMillis = Integer.parseInt(ms);
        }
        catch (NumberFormatException exception) {
          DebugLog.error("Event", "update time stamp exception : " + exception);
        }
      }
    }

    // Merge order is defaults, then metaData, then extraAnnotations; name and screen are set after
    // all of them.
    StringUtils.addDefaults(annotationsBuilder, reporter, completeCallback, context, appLogProperties, eventTime);
    StringUtils.merge(annotationsBuilder, metaData);
    StringUtils.merge(annotationsBuilder, extraAnnotations);

    if (!StringUtils.isEmpty(name)) annotationsBuilder.setAttribute("_E", name);
    // The screen name is recorded only for page views with a non-empty screen.
    if (type == EventType.PAGEVIEW && (!StringUtils.isEmpty(screen))) annotationsBuilder.setAttribute("_sn", screen);

    // finish() is called once building is done, before the builder is kept as properties.
    annotationsBuilder.finish();
    this.properties = annotationsBuilder;

    this.linkView = linkView;
    this.clickInfo = clickInfo;
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // Keys t, s, _ts, _ms and pp are always written; lv, ci, _loc and _telemetry are written
      // only when non-null.
      json.put("t", type.toString());
      json.put("s", sessionId);
      json.put("_ts", tsSeconds);
      json.put("_ms", tsMillis);
      json.put("pp", properties.toJson());
      if (linkView != null) {
        json.put("lv", linkView.toJson());
      }
      if(clickInfo != null) {
        json.put("ci", clickInfo.toJson());
      }
      if (location != null) {
        json.put("_loc", location.toJson());
      }
      if (telemetryData != null) {
        json.put("_telemetry", telemetryData.toJson());
      }
    } catch (JSONException e) {
      // A failure is logged, and the partly filled object is still returned rather than thrown.
      DebugLog.errorWithError("Event", "Error happened when converting event to json object", e);
    }
    return json;
  }
}
