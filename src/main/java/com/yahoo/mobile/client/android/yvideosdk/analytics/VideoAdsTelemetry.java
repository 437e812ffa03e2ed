/*
 * Collects ad beacons and sends them as analytics events. onBeacon merges a beacon's parameters
 * with the latest video metadata and queues the result without sending it. logPendingEvents later
 * drains that queue in order through logEvent. logEvent adds default instrumentation fields, the
 * region and the connectivity-based ad timeout on the SDK background handler, then hands the event
 * to OathAnalytics at full sampling. Metadata must be set before a beacon arrives to be merged
 * into it, because values are copied when the beacon is queued.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quatador.vrm.sdk.api.BeaconListener;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdsTelemetry implements BeaconListener, VRMAdsDelegate.AdsTelemetryListener, AdsTelemetryListener {

    private static final String DEFAULT_LOG_VIDEO_DIRECT_URL = "telemetry.example";
    /**
     * Passed as the sampling rate to logDirectEvent, so every event is eligible to be sent.
     */
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;

    private static final String TAG = VideoAdsTelemetry.class.getSimpleName();
    private VideoInstrumentationManager videoInstrumentationManager;

    /**
     * Concurrent map because beacons may read it while setMetadata writes it; it rejects nulls,
     * which is why the updater skips them.
     */
    private Map<String, Object> videoMetadataMap = new ConcurrentHashMap<>();
    /**
     * Queue of single-entry maps from event name to merged parameters, filled by onBeacon and
     * emptied by logPendingEvents.
     */
    List<Map<String, Map>> eventsMap = Collections.synchronizedList(new ArrayList<Map<String, Map>>());

    private ConnectivityManager connectivityManager;
    Handler mainHandler;

    public VideoAdsTelemetry() {
        // Requires the SDK singleton to be configured with a context before this object is built.
        connectivityManager = (ConnectivityManager) YVideoSdk.getInstance().getConfig().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void logEvent(final String eventName, final Map<String, Object> params) {

        Log.d("XXX-logEvent", eventName);

        // Work moves to the SDK background handler, so the caller returns before the parameters
        // are completed or the event is sent.
        YVideoSdk.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if(videoInstrumentationManager != null){
                    // Writes into the caller's map, so params must be mutable; queued beacon maps
                    // are.
                    params.putAll(videoInstrumentationManager.getDefaultParams().build());
                }

                // Region and timeout are put after the instrumentation defaults, so they win if a
                // key overlaps.
                params.put(LoggingObject.BeaconKey.REGION.getCode(), YVideoSdk.getInstance().getConfig().getRegion());
                // Wi-Fi timeout only when a Wi-Fi network reports connected; otherwise, including
                // when the network info is null, the cellular timeout applies.
                params.put(LoggingObject.BeaconKey.TIMEOUT.getCode(), (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                        ? YVideoSdk.getInstance().getFeatureManager().getAdWifiTimeout()
                        : YVideoSdk.getInstance().getFeatureManager().getAdCellTimeout());

                EventParamMap eventParamMap = EventParamMap.withDefaults()
                        .hostName(DEFAULT_LOG_VIDEO_DIRECT_URL)
                        .customParams(params)
                        .userInteraction(false);

                OathAnalytics.logDirectEvent(eventName, eventParamMap, LOG_DIRECT_SAMPLING_PERCENTAGE);
            }
        });
    }

    @Override
    public void logPendingEvents() {
        // Returns early without locking when nothing is queued.
        if(eventsMap == null || eventsMap.isEmpty())
            return;
        // Iterating a synchronized list requires holding its lock by hand; this also keeps
        // onBeacon from adding during the drain.
        synchronized (eventsMap) {
            Iterator mapIterator = eventsMap.iterator();
            while (mapIterator.hasNext()) {
                Map<String, Map> eventDetails = (Map<String, Map>) mapIterator.next();
                for (String eventName : eventDetails.keySet()) {
                    Log.d(TAG, "logPendingEvents - " + eventName);
                    logEvent(eventName, eventDetails.get(eventName));
                }
                // Each entry is removed after dispatch, so a queued event is sent at most once
                // through this path.
                mapIterator.remove();
            }
        }
    }

    @Override
    public void onBeacon(final String eventName, final Map<String, String> params) {
        Log.d(TAG, "onBeacon - " + eventName + " - {");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.d(TAG, entry.getKey() + " = " + entry.getValue() + ";");
        }
        Log.d(TAG, "}");

        // Beacon values go in first, then metadata, so a metadata key replaces a beacon value with
        // the same name.
        Map<String, Object> mergedParams = new ConcurrentHashMap<>();
        addValues(mergedParams, params);
        addValues(mergedParams, videoMetadataMap);
        eventsMap.add(Collections.singletonMap(eventName, mergedParams));
    }

    /**
     * Entries with a null key or value are skipped because the concurrent destination map would
     * reject them.
     */
    private void addValues(Map dest, Map src) {
        if(dest == null || src == null || src.isEmpty())
            return;

        for (Object entry : src.entrySet()) {
            if (((Map.Entry)entry).getKey() != null && ((Map.Entry)entry).getValue() != null)
                dest.put(((Map.Entry)entry).getKey(), ((Map.Entry)entry).getValue());
        }
    }

    public void setMetadata(VideoAdCallMetadata videoAdCallMetadata) {
        // A null argument leaves the previous metadata in place; keys are never cleared, so an
        // absent field keeps its earlier value.
        if(videoAdCallMetadata == null)
            return;

        updateVideoMetadataMap("expn", videoAdCallMetadata.getExperienceName());
        updateVideoMetadataMap("expt", videoAdCallMetadata.getExperienceType());
        updateVideoMetadataMap("site", videoAdCallMetadata.getSite());
        updateVideoMetadataMap("lms_id", videoAdCallMetadata.getLmsId());
        updateVideoMetadataMap("pstaid", videoAdCallMetadata.getClipId());
        updateVideoMetadataMap("intl", videoAdCallMetadata.getRegion());
        updateVideoMetadataMap("spid", videoAdCallMetadata.getSpaceId());
        // Constant bucket value added on every successful setMetadata call.
        updateVideoMetadataMap("bckt", "vrm");
    }

    private void updateVideoMetadataMap(String key, String value) {
        if(key == null || value == null)
            return;

        videoMetadataMap.put(key, value);
    }

    public void setVideoInstrumentationManager(VideoInstrumentationManager videoInstrumentationManager) {
        this.videoInstrumentationManager = videoInstrumentationManager;
    }
}
