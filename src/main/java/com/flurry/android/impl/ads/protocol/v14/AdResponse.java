/*
 * Parses the ad server's JSON answer into AdUnit objects with their native info, assets,
 * viewability rules and beacon callbacks. fromJson walks the adUnits array in order and fills each
 * unit field by field. readRules fills either rule list from its array. Among the fields read,
 * adSpace and each asset's name are required, as is an array of strings for each callbacks key. A
 * missing or wrongly typed required field throws JSONException and aborts the whole parse.
 */
package com.flurry.android.impl.ads.protocol.v14;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ad server's answer to an ad request: the ads, each for one of the requested ad spaces. An
 * answer without ads means the request went unfilled.
 */
public class AdResponse {
    public List<AdUnit> adUnits = new ArrayList<>();

    /** Reads the JSON answer; absent optional fields keep their defaults. */
    public static AdResponse fromJson(String json) throws JSONException {
        AdResponse response = new AdResponse();
        // A missing adUnits array leaves the list empty, which stands for an unfilled request.
        JSONArray units = new JSONObject(json).optJSONArray("adUnits");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject u = units.getJSONObject(i);
            AdUnit unit = new AdUnit();
            unit.adSpace = u.getString("adSpace");
            // Without an id, the ad's position in the array is used, so the third ad gets 2.
            unit.id = u.optInt("id", i);
            unit.creativeId = u.optString("creativeId", null);
            unit.interactionType = u.optString("interactionType", null);
            // The opt* getters read absent numbers as 0 and absent booleans as false.
            unit.viewabilityDurationMillis = u.optLong("viewabilityDurationMillis");
            unit.viewabilityPercentVisible = u.optInt("viewabilityPercentVisible");
            unit.expiration = u.optLong("expiration");
            JSONObject info = u.optJSONObject("nativeAdInfo");
            // Without nativeAdInfo, the unit keeps its default NativeAdInfo with null fields,
            // style 0 and no assets.
            if (info != null) {
                unit.nativeAdInfo.style = info.optInt("style");
                unit.nativeAdInfo.template = info.optString("template", null);
                unit.nativeAdInfo.feedbackDomain = info.optString("feedbackDomain", null);
                // uiParams defaults to "{}" so the native parser gets a readable empty object.
                unit.nativeAdInfo.uiParams = info.optString("uiParams", "{}");
                unit.nativeAdInfo.appInfo = info.optString("appInfo", null);
                JSONArray assets = info.optJSONArray("assets");
                for (int j = 0; assets != null && j < assets.length(); j++) {
                    NativeAsset asset = new NativeAsset();
                    asset.name = assets.getJSONObject(j).getString("name");
                    // optString without a fallback gives an empty string for a missing value.
                    asset.value = assets.getJSONObject(j).optString("value");
                    asset.width = assets.getJSONObject(j).optInt("width");
                    asset.height = assets.getJSONObject(j).optInt("height");
                    unit.nativeAdInfo.assets.add(asset);
                }
            }
            readRules(u.optJSONArray("viewabilityRules"), unit.viewabilityRules);
            readRules(u.optJSONArray("videoViewabilityRules"), unit.videoViewabilityRules);
            JSONObject callbacks = u.optJSONObject("callbacks");
            if (callbacks != null) {
                // Each key is an event type name. getJSONArray throws if its value is not an
                // array, which fails the whole response.
                for (Iterator<String> events = callbacks.keys(); events.hasNext(); ) {
                    String event = events.next();
                    List<String> urls = new ArrayList<>();
                    JSONArray array = callbacks.getJSONArray(event);
                    for (int j = 0; j < array.length(); j++) {
                        urls.add(array.getString(j));
                    }
                    unit.callbacks.put(event, urls);
                }
            }
            response.adUnits.add(unit);
        }
        return response;
    }

    /**
     * A null array adds no rules; the loop condition checks it before every step.
     */
    private static void readRules(JSONArray array, List<ViewabilityRule> rules) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            ViewabilityRule rule = new ViewabilityRule();
            rule.type = r.optInt("type");
            rule.percentVisible = r.optInt("percentVisible");
            rule.durationMillis = r.optLong("durationMillis");
            rule.needConsequtive = r.optBoolean("needConsequtive");
            rule.needAudioOn = r.optBoolean("needAudioOn");
            rules.add(rule);
        }
    }
}
