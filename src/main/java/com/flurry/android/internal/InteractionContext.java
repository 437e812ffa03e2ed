package com.flurry.android.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When and how the user interacted with an ad (the interaction type, -1 when unknown), written
 * into the instrumentation of the ad action's analytics log.
 */
public class InteractionContext {
    private final long timestamp;
    private final int interactionType;

    public InteractionContext(long timestamp, int interactionType) {
        this.timestamp = timestamp;
        this.interactionType = interactionType;
    }

    public String valueForAd(YahooNativeAdUnit adUnit) {
        return valueForAd(adUnit, new String[0], new String[0]);
    }

    /** The instrumentation with the extra keys given, each with the value at the same index. */
    public String valueForAd(YahooNativeAdUnit adUnit, String[] keys, String[] values) {
        JSONObject value = new JSONObject();
        try {
            value.put("ts", timestamp).put("it", interactionType).put("cid", adUnit.getCreativeId());
            for (int i = 0; i < keys.length; i++) {
                value.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        return value.toString();
    }
}
