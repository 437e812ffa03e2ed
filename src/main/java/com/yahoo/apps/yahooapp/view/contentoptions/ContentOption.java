/*
 * Holds one entry of the content options sheet: its action type, its label, its icon resource, and
 * the analytics data sent when it is used. track builds an event from each tracking parameter plus
 * "elm" and sends it.
 */
package com.yahoo.apps.yahooapp.view.contentoptions;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class ContentOption {
  public final ItemType type;
  final String title;
  final int iconRes;
  private final String elm;
  private final HashMap<String, Object> trackingParams;

  public ContentOption(
      ItemType itemType,
      String title,
      int iconRes,
      String elm,
      HashMap<String, Object> trackingParams) {
    type = itemType;
    this.title = title;
    this.iconRes = iconRes;
    this.elm = elm;
    this.trackingParams = trackingParams;
  }

  public void track(String eventName, AnalyticsTypes.EventTrigger trigger) {
    Analytics.EventBuilder eventBuilder = Analytics.event(eventName, trigger);

    // A null trackingParams map makes this loop throw. Only "slk" is skipped when its value is
    // null; every other key is added even with a null value.
    for (Map.Entry entry : trackingParams.entrySet()) {
      if ("slk".equals(entry.getKey())) {
        eventBuilder.paramIfNotNull((String) entry.getKey(), entry.getValue());
      } else {
        eventBuilder.param((String) entry.getKey(), entry.getValue());
      }
    }

    // The element name goes in after the shared parameters and is left out when null.
    eventBuilder.paramIfNotNull("elm", elm);

    eventBuilder.send();
  }

  public enum ItemType {
    COMTENT_OPTION_ITEM_TYPE_SHARE,
    COMTENT_OPTION_ITEM_TYPE_BOOKMARK
  }
}
