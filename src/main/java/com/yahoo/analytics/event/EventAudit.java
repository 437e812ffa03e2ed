/*
 * Collects the JSON of added events. It also records, in app-private shared preferences, a marker
 * keyed by the first event's timestamp, which removeLastEvent() later deletes. init() must run
 * first because it sets the static preferences editor shared by all instances; before that,
 * preference writes fail and the failure is ignored.
 */
package com.yahoo.analytics.event;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public final class EventAudit {

  protected static Context appContext;
  private static SharedPreferences.Editor prefsEditor;

  protected long lastEventKey = 0;
  protected JSONArray events = new JSONArray();

  private static String prefsName = "";

  public static void init(Context context) {
    appContext = context;
    prefsName = StringUtils.getAppId(context) + "I13NEVENTAUDIT";

    try {
      prefsEditor = context.getApplicationContext().
          getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
    } catch (Exception e) {
      // ignore
    }
  }

  public final JSONArray getEvents() {
    return this.events;
  }

  public final int size() {
    if (this.events == null) {
      return 0;
    }
    return this.events.length();
  }

  public final void addEvent(Event event) {
    // A marker is written only while lastEventKey is 0, which is normally for the first event
    // only.
    if (lastEventKey == 0) {
      // Long arithmetic avoids int overflow; tsSeconds 12 and tsMillis 345 give key 12345.
      lastEventKey = event.tsSeconds * 1000L + event.tsMillis;

      try {
        prefsEditor.putBoolean(Long.valueOf(lastEventKey).toString(), true);
        prefsEditor.apply();
      } catch (Exception e) {
      }
    }

    this.events.put(event.toJson());
  }

  public final void removeLastEvent() {
    try {
      prefsEditor.remove(Long.valueOf(lastEventKey).toString());
      prefsEditor.apply();
    } catch (Exception e) {}
  }
}
