/*
 * Each public method turns a LoggingObject into a telemetry event. It passes the object's map,
 * with a fixed sub-action string, to the listener registered on the VideoAdsSDK singleton, then
 * writes a debug log line. A null logging object is ignored. When no listener is registered, the
 * event is dropped and only the log line is written. logAdOppAdCall sends the opportunity event
 * before the call event.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.Map;

public class BeaconEvents {

    private final static String TAG = BeaconEvents.class.getSimpleName();
    
    /**
     * Reads the listener from the SDK singleton twice, once to check and once to call; when none
     * is set nothing is sent and no error is raised.
     */
    private static void fireSnoopyBeacon(String subAction, Map<String, Object> params) {

        if(VideoAdsSDK.getInstance().getAdsTelemetryListener() != null) {
            VideoAdsSDK.getInstance().getAdsTelemetryListener().logEvent(subAction, params);
        }
    }

    /**
     * Fires "ad_oppty" and then "ad_call" for the same object, so a listener sees the opportunity
     * first; a null object makes both calls do nothing.
     */
    public static void logAdOppAdCall(LoggingObject loggingObject) {

        logAdOpportunity(loggingObject);
        logAdCall(loggingObject);
    }

    public static void logAdOpportunity(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_oppty", loggingObject
                    .getMap());
            Log.d(TAG, "logAdOpportunity: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }

    public static void logAdCall(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_call", loggingObject
                    .getMap());
            Log.d(TAG, "logAdCall: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }

    public static void logAdDelivered(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_dlv", loggingObject
                    .getMap());
            Log.d(TAG, "logAdDelivered: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }

    /**
     * Unlike the other methods, the debug line reports the error code instead of the r_code, while
     * the event goes out as "ad_err".
     */
    public static void logAdStartError(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_err", loggingObject.getMap());
            Log.d(TAG, "logAdStartError: a_dlv_err " + loggingObject.getErrorCode() + "  ,isTaken " + loggingObject.getIsTaken());
        }

    }

    public static void logAdProgress(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_prog", loggingObject
                    .getMap());
            Log.d(TAG, "logAdProgress: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }

    public static void logAdCompletion(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_comp", loggingObject
                    .getMap());
            Log.d(TAG, "logAdCompletion: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }

    /**
     * Uses the sub-action "ad_callf", which differs from logAdCall's "ad_call", so a listener can
     * tell the two apart by name.
     */
    public static void logAdCallFallBack(LoggingObject loggingObject) {

        if (loggingObject != null) {
            fireSnoopyBeacon("ad_callf", loggingObject
                    .getMap());
            Log.d(TAG, "logAdCallFallBack: r_code " + loggingObject.getRCode()+ "  ,isTaken " + loggingObject.getIsTaken());
        }
    }
}
