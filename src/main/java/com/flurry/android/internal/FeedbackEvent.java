package com.flurry.android.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's feedback on an ad: its step ("fdb_start" when the ad is hidden, "fdb_submit" when
 * feedback is given), the ad's domain, the option picked, the user's comment, and the ad unit.
 */
public class FeedbackEvent {
    public final String type;
    public final String domain;
    public final String option;
    public final String text;
    public final YahooNativeAdUnit adUnit;

    public FeedbackEvent(String type, String domain, String option, String text, YahooNativeAdUnit adUnit) {
        this.type = type;
        this.domain = domain;
        this.option = option;
        this.text = text;
        this.adUnit = adUnit;
    }

    /** The feedback as the analytics log of the ad action records it. */
    public String getAdAction() {
        JSONObject action = new JSONObject();
        try {
            action.put("type", type).put("bd", domain).put("subo", option).put("cmnt", text);
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        return action.toString();
    }
}
