/*
 * Turns push metadata into flat string maps and sends them to ShadowfaxAnalytics.
 * logNotificationReceived builds the detailed map, adds the message format and passes it to
 * logEvent, which merges caller extras before logging.
 */
package com.quatador.mobile.shadowfax;

import java.util.HashMap;
import java.util.Map;

public final class NotificationLogger {

  public static void logNotificationReceived(final PushMetadata pushMeta, final String msgFormat,
                                             final Map<String, String> extrasMap) {
    final Map<String, String> params = buildMessageParams(pushMeta, true);
    params.put("msg_format", msgFormat);
    logEvent(params, extrasMap, "shfx_notification_received");
  }

  public static void logEvent(final Map<String, String> params, final Map<String, String> extras, final String logName) {
    // extras must not be null. Keys it shares with params overwrite them, so an extras
    // "msg_format" replaces the one set above.
    if (!extras.isEmpty()) {
      params.putAll(extras);
    }
    ShadowfaxAnalytics.getInstance().logEvent(logName, params);
  }

  public static Map<String, String> buildMessageParams(final PushMetadata pushMetadata, final boolean includeDetails) {
    final Map<String, String> params = new HashMap<>();
    // A null metadata gives an empty mutable map, so callers can still add entries to it.
    if (pushMetadata != null) {
      params.put("msg_id", pushMetadata.requestId);
      params.put("msg_type", pushMetadata.messageType);

      if (includeDetails) {
        params.put("publisher_msg_id", pushMetadata.notificationId);
        params.put("msg_sent_time", pushMetadata.publishTime);
        params.put("msg_producer", pushMetadata.producer);
        params.put("stest", pushMetadata.logText);
      }
    }
    return params;
  }

}
