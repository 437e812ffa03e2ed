/*
 * Immutable location fix with an optional Wi-Fi list and annotations, serialized to JSON with
 * short keys. Of the three constructors, only the nine-argument one stores annotations, copying
 * them into a new finished object.
 */
package com.yahoo.analytics.event;

import org.json.JSONArray;
import org.json.JSONObject;

import com.yahoo.analytics.network.DebugLog;

public final class LocationData extends EventData {

  final public double latitude;
  final public double longitude;
  final public double altitude;
  final public float horizontalAccuracy;
  final public float speed;
  final public float direction;
  final public long timestamp;
  /**
   * This may be null with the first two constructors; JSONObject.put with a null value leaves
   * "wifi" out.
   */
  final public JSONArray wifi;
  final public com.yahoo.i13n.EventData annotations;

  public LocationData(double latitude, double longitude, double altitude,
                      float horizontalAccuracy, float speed, float direction,
                      long timestamp, JSONArray wifiList) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
    this.horizontalAccuracy = horizontalAccuracy;
    this.speed = speed;
    this.direction = direction;
    this.timestamp = timestamp;
    this.wifi = wifiList;
    this.annotations=null;
  }


  public LocationData(double latitude, double longitude,
          double altitude, float horizontalAccuracy,
          float speed, float direction,
          long timestamp, JSONArray wifiList,
          com.yahoo.i13n.EventData annotations) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.altitude = altitude;
      this.horizontalAccuracy = horizontalAccuracy;
      this.speed = speed;
      this.direction = direction;
      this.timestamp = timestamp;
      this.wifi = wifiList;

      // Builds and finishes its own com.yahoo.i13n.EventData instead of keeping the caller's object.
      com.yahoo.i13n.EventData annotationBuilder = new com.yahoo.i13n.EventData();
      StringUtils.merge(annotationBuilder, annotations);
      annotationBuilder.finish();
      this.annotations=annotationBuilder;
  }


  public LocationData() {
    this.latitude = 0;
    this.longitude = 0;
    this.altitude = 0;
    this.horizontalAccuracy = 0;
    this.speed = 0;
    this.direction = 0;
    this.timestamp = 0;
    // The default constructor uses an empty array, so "wifi" is written as [].
    this.wifi = new JSONArray();
    this.annotations=null;
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    // org.json rejects NaN and infinite numbers. With latitude NaN the first put throws, the catch
    // logs it, and an empty object is returned.
    try {
      json.put("lat", latitude);
      json.put("lon", longitude);
      json.put("ts", timestamp);
      // Float fields widen to double when written.
      json.put("horacc", horizontalAccuracy);
      json.put("altitude", altitude);
      json.put("speed", speed);
      json.put("dir_angle", direction);
      json.put("wifi", wifi);

      if(this.annotations!=null)
      {
          JSONObject jsonObject=new JSONObject();
          // Keys come from a map and so are unique, so accumulate stores each value as a plain
          // string instead of building an array.
          for (String key : annotations.attributes.keySet())
          {
              jsonObject.accumulate(key, annotations.attributes.get(key));
          }
          // Annotations are nested under "customAnnotations" only when present.
          json.put("customAnnotations",jsonObject);
      }

    } catch (Exception ex) {
      DebugLog.errorWithError("LocationData", "Error happened when converting location data to JSON : ", ex);
    }

    return json;
  }
}
