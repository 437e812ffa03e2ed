/*
 * Exposes one fixed app-id string, assigned once in the static initializer and read through
 * getAppId.
 */
package com.yahoo.apps.yahooapp.notification;

public final class TopStoryAppId {
  public static final TopStoryAppId instance = new TopStoryAppId();

  private static final String appId;

  private TopStoryAppId() {}

  static {
     appId = "techcrunch_topstory_app";
  }

  public static String getAppId() {
    return appId;
  }
}
