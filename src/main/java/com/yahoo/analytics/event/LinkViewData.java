/*
 * Validates a link-view attribute map and copies its entries.
 */
package com.yahoo.analytics.event;

import java.util.Map;

import com.yahoo.analytics.network.DebugLog;

public final class LinkViewData extends AttributeMap {

  public LinkViewData(Map<String, String> attributes) {

    // Both "slk" and "sec" must map to non-null values; otherwise the error is logged and the
    // object stays empty.
    boolean hasSectionID = attributes.get("slk") != null && attributes.get("sec") != null;
    if(!hasSectionID) {
      DebugLog.error("LinkView", "Invalid linkview. Linkview must contain \"sec\" and \"slk\" keys.");
      return;
    }

    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      this.setAttribute(entry.getKey(), entry.getValue());
    }
  }
}
