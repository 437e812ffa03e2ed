/*
 * Groups single-method callback interfaces, each delivering one result: a completion, an index, a
 * count, a time, a JSON object or a location.
 */
package com.yahoo.analytics.event;

import org.json.JSONObject;

public interface Callbacks {

  /**
   * It is implicitly public, like every interface member.
   */
  interface CompleteCallback {
    public void onComplete();
  }

  public interface IndexCallback {
    public void onIndex(int index);
  }

  public interface CountCallback {
    public void onCount(int count);
  }

  public interface JsonCallback {
    public void onJson(JSONObject json);
  }

  public interface TimeCallback {
    public void onTime(int time);
  }

  public interface LocationCallback {
    public void onLocation(LocationData location);
  }
}
