/*
 * Extracts push tracking fields from a Firebase RemoteMessage, whose data entry "rmeta" carries a
 * JSON object string. fromRemoteMessage returns null for a null message, an absent entry or
 * unparsable JSON. Otherwise every field is filled, with "" for any key the JSON lacks.
 */
package com.quatador.mobile.shadowfax;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMetadata {

  final String requestId;
  final String notificationId;
  final String publishTime;
  final String producer;
  final String logText;
  final String messageType;

  private PushMetadata(final JSONObject obj) {
    // A numeric value is converted to text, so 42 becomes "42".
    requestId = obj.optString("rid", "");
    notificationId = obj.optString("nid", "");
    publishTime = obj.optString("pTime", "");
    producer = obj.optString("mProducer", "");
    logText = obj.optString("logString", "");
    messageType = obj.optString("mType", "");
  }

  public static PushMetadata fromRemoteMessage(final RemoteMessage message) {
    if (message == null) {
      return null;
    }

    final JSONObject obj = parseMetadata(message.getData().get("rmeta"));
    if (obj == null) {
      return null;
    }
    return new PushMetadata(obj);
  }

  private static JSONObject parseMetadata(final String metaString) {
    try {
      return new JSONObject(metaString);
    } catch (JSONException | NullPointerException e) {
      return null;
    }
  }
}
