package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one ad's telemetry beacons (ad_oppty, ad_call, ad_dlv, ...). Every map also
 * carries the player's size and mute state, which the player reports for all ads at once.
 */
public class LoggingObject {

    /**
     * Beacon parameter names.
     */
    public enum BeaconKey {
        REGION("region"),
        TIMEOUT("tmo"),
        RESPONSE_CODE("r_code"),
        IS_TAKEN("isTaken"),
        DELIVERY_ERROR("a_dlv_err"),
        QUARTILE("a_qrt"),
        PLAYER_WIDTH("pw"),
        PLAYER_HEIGHT("ph"),
        MUTED("muted");

        private final String code;

        BeaconKey(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private static int playerWidth = -1;
    private static int playerHeight = -1;
    private static Boolean muted;

    private final Map<String, Object> params = new HashMap<>();

    public static synchronized void setSize(int width, int height) {
        playerWidth = width;
        playerHeight = height;
    }

    public static synchronized void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    /**
     * Sets one of this ad's parameters as the ad goes through its stages; null removes it.
     */
    public void put(BeaconKey key, Object value) {
        if (value == null) {
            params.remove(key.getCode());
        } else {
            params.put(key.getCode(), value);
        }
    }

    /**
     * The quartile reached (Constants.Tracking.getQuartile); -1, an event of no quartile, is not
     * sent.
     */
    public void setQuartile(int quartile) {
        put(BeaconKey.QUARTILE, quartile >= 0 ? quartile : null);
    }

    /**
     * A copy of this ad's parameters with the player's size (once known) and mute state.
     */
    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>(params);
        synchronized (LoggingObject.class) {
            if (playerWidth >= 0 && playerHeight >= 0) {
                map.put(BeaconKey.PLAYER_WIDTH.getCode(), playerWidth);
                map.put(BeaconKey.PLAYER_HEIGHT.getCode(), playerHeight);
            }
            if (muted != null) {
                map.put(BeaconKey.MUTED.getCode(), muted);
            }
        }
        return map;
    }

    public Object getRCode() {
        return params.get(BeaconKey.RESPONSE_CODE.getCode());
    }

    public Object getIsTaken() {
        return params.get(BeaconKey.IS_TAKEN.getCode());
    }

    public Object getErrorCode() {
        return params.get(BeaconKey.DELIVERY_ERROR.getCode());
    }
}
