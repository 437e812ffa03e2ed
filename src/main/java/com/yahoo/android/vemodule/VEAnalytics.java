/*
 * Sends analytics events as flat key-value maps through LogRequest. A lazily created singleton
 * reads the app context and remote config holder once. Each track method starts from
 * buildCommonParams, adds event-specific keys and an evt name from EventType, then sends the map
 * with a new LogRequest. For example, trackApiFetch with cid "c1", code 404 and error "Not Found"
 * sends sid, ts, any device ids, cid "c1", status 404, error "Not Found", url and evt "ve_api".
 */
package com.yahoo.android.vemodule;

import android.content.Context;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.networking.LogRequest;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.android.vemodule.utils.DeviceUtils;

import java.util.Date;
import java.util.HashMap;

public final class VEAnalytics {

  /**
   * Each constant carries the short string sent as the evt value, not the enum's own name.
   */
  public enum EventType {
    AlertStart("ve_alert_st"),
    AlertAction("ve_alert_act"),
    ApiFetch("ve_api"),
    LocationRequestStatusChange("ve_loc"),
    PlaylistStart("ve_playlist"),
    PlaylistEnd("ve_playlist_end"),
    RemoteConfigFetch("ve_config"),
    ScheduledVideoEnd("ve_sv_end"),
    ScheduledVideoStart("ve_sv_st");

    public final String name;

    EventType(String name) {
      this.name = name;
    }
  }

  private static VEAnalytics instance;

  private final Context context;
  private final RemoteConfigFetcher config;

  private VEAnalytics() {
    this.config = VEModuleHolder.getComponent().remoteConfigFetcher();
    this.context = VEModuleHolder.getAppContext();
  }

  public static VEAnalytics getInstance() {
    if (instance == null) {
      instance = new VEAnalytics();
    }
    return instance;
  }

  public void trackApiFetch(String cid, int httpCode, String httpError, String urlCalled) {
    LogRequest requestLogger = new LogRequest();
    HashMap<String, Object> params = buildCommonParams();
    params.put("cid", cid);
    params.put("error", httpError);
    params.put("status", httpCode);
    params.put("url", urlCalled);
    params.put("evt", EventType.ApiFetch.name);
    requestLogger.sendLogs(params);
  }

  public void trackRemoteConfigFetch() {
    LogRequest requestLogger = new LogRequest();
    HashMap<String, Object> params = buildCommonParams();
    // Success is always reported as status 200; the error variant below uses the same evt value
    // and differs by its status and error keys.
    params.put("status", 200);
    params.put("evt", EventType.RemoteConfigFetch.name);
    requestLogger.sendLogs(params);
  }

  public void trackRemoteConfigError(int httpCode, String httpError) {
    LogRequest requestLogger = new LogRequest();
    HashMap<String, Object> params = buildCommonParams();
    params.put("status", httpCode);
    params.put("error", httpError);
    params.put("evt", EventType.RemoteConfigFetch.name);
    requestLogger.sendLogs(params);
  }

  public void trackScheduledVideoEnd(String sessionId, VEScheduledVideo scheduledVideo) {
    LogRequest requestLogger = new LogRequest();
    HashMap<String, Object> params = buildCommonParams();
    params.put("cid", sessionId);
    // Sent as epoch milliseconds of the scheduled video's start date.
    params.put("start_ts", scheduledVideo.getDate().getTime());
    params.put("uuid", scheduledVideo.uuid);
    params.put("evt", EventType.ScheduledVideoEnd.name);
    requestLogger.sendLogs(params);
  }

  /**
   * Reads the session id from the component's remote config fetcher at call time, and timestamps
   * each event in epoch milliseconds when it is built.
   */
  public HashMap<String, Object> buildCommonParams() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("sid", VEModuleHolder.getComponent().remoteConfigFetcher().requestId);
    params.put("ts", new Date().getTime());
    // Without a context, the event is sent without devid and devadid.
    if (context != null) {
      params.put("devid", DeviceUtils.getAndroidId(context));
      params.put("devadid", DeviceUtils.getAdvertisingId(context));
    }
    return params;
  }
}
