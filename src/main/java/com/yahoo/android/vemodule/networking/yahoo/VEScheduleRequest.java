/*
 * Builds and sends the schedule request. start stores a fetch action as the callback's retryAction
 * and runs it. As a result, each retry rebuilds the query from the current device info, session id
 * and location, and enqueues a fresh call. The endpoint comes from the remote config's schedule
 * URI and is checked once, before any call is made.
 */
package com.yahoo.android.vemodule.networking.yahoo;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.yahoo.android.vemodule.LocationTracker;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEYahooResponse;
import com.yahoo.android.vemodule.networking.BaseRequest;
import com.yahoo.android.vemodule.utils.DeviceUtils;
import com.yahoo.mobile.client.share.logging.Log;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

public class VEScheduleRequest extends BaseRequest {
    private final String site;
    public final String cookie;
    private final String cid;
    private final String gameId;
    private final String devType;
    private final String userAgent;

    private final String tag = "VEYahooRequest";
    /**
     * Resolved from the DI component when the request object is created, not when the fetch runs.
     */
    private final VEScheduleApi scheduleApi = VEModuleHolder.getComponent().scheduleApi();

    private Call<VEYahooResponse> scheduleCall;

    /**
     * Only a VEScheduleCallback is accepted, which is what lets start cast the stored callback
     * back to that type.
     */
    protected VEScheduleRequest(String userAgent, String cookie, String cid, String gameId, VEScheduleCallback scheduleCallback) {
        super(scheduleCallback);
        this.cookie = cookie;
        this.cid = cid;
        this.gameId = gameId;
        this.site = DeviceUtils.getSite();
        this.devType = DeviceUtils.getDevType();
        this.userAgent = userAgent;
    }

    public final void start(Context context) {
        // The cast follows from the constructor's parameter type. A null callback fails later,
        // when retryAction is assigned.
        VEScheduleCallback scheduleCallback = (VEScheduleCallback) this.callback;
        Runnable runnable = () -> fetchSchedule(context, scheduleCallback);

        // With an empty endpoint, nothing is enqueued and the callback is never invoked, so the
        // listener hears nothing.
        if (TextUtils.isEmpty(getEndpoint())) {
            Log.error(this.tag, "no ScheduledVideo Endpoint configured");
            return;
        }

        // Setting the action before calling retry() means the first fetch and each later retry run
        // the same code. A new call is built every time, because a Retrofit Call can't be enqueued
        // twice.
        scheduleCallback.retryAction = runnable;
        scheduleCallback.retry();
    }

    private void fetchSchedule(Context context, VEScheduleCallback scheduleCallback) {
        String endpoint = getEndpoint();
        String packageName = DeviceUtils.getPackageName(context);
        int versionCode = DeviceUtils.getVersionCode(context);
        String networkType = DeviceUtils.getNetworkType(context);
        String locale = DeviceUtils.getLocale(context);
        String sessionId = VEModuleHolder.getComponent().remoteConfigFetcher().requestId;
        LocationTracker locationTracker = LocationTracker.getInstance();
        // Ask for a location update when none is known yet.
        if (locationTracker.lastLocation == null && locationTracker.provider != null) {
            // Starting updates does not fill lastLocation right away, so this fetch usually still
            // goes out without coordinates.
            locationTracker.provider.startUpdates();
        }
        // The location is read again after updates may have been started. When it is still null,
        // latitude and longitude are left out of the query.
        Location lastLocation = locationTracker.lastLocation;

        boolean preTest = VEModuleHolder.getComponent().getDebugConfig().preTest;
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("cid", this.cid);
        queryMap.put("dev_type", this.devType);
        queryMap.put("app_id", packageName);
        queryMap.put("app_version", String.valueOf(versionCode));
        queryMap.put("connection_type", networkType);
        queryMap.put("lang", locale);
        queryMap.put("site", this.site);
        queryMap.put("session_id", sessionId);
        // game_id is sent only when it was given. The other parameters are always put in the map,
        // even when their values are null.
        if (this.gameId != null) {
            queryMap.put("game_id", this.gameId);
        }
        if (lastLocation != null) {
            queryMap.put("latitude", String.valueOf(lastLocation.getLatitude()));
            queryMap.put("longitude", String.valueOf(lastLocation.getLongitude()));
        }
        // pre_test=true is added only when the debug config enables it. Otherwise the parameter is
        // absent, not sent as false.
        if (preTest) {
            queryMap.put("pre_test", Boolean.TRUE.toString());
        }
        // Each fetch replaces scheduleCall with the newly created call.
        this.scheduleCall = this.scheduleApi.getSchedule(this.userAgent, this.cookie, endpoint, queryMap);
        this.scheduleCall.enqueue(scheduleCallback);
    }

    /**
     * This is read fresh on each call, so a config change between retries changes the URL that the
     * next attempt uses.
     */
    private static String getEndpoint() {
        return VEModuleHolder.getComponent().remoteConfigFetcher().config.scheduleUri.toString();
    }
}
