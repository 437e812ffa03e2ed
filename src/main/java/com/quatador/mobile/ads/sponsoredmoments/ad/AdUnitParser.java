/*
 * Turns a native ad unit into the fields a sponsored-moments view reads: landing and click URLs,
 * panorama, portrait-background and HTML asset URLs, a call-to-action colour, flash-sale text and
 * a map of hotspots. parseAdUnit drives everything. For the "adView" asset it parses a nested JSON
 * tag and walks its "assets" array, recording one AssetType per item in a private list. The
 * "objective" asset is copied as is. getPrimaryAssetType only reads that list and portraitBgUrl,
 * so it gives UNKNOWN until parseAdUnit has run. The static helpers pick URLs out of mediaInfo
 * arrays and rewrite tracking parameters. addPlayStoreParams reads landingUrl and
 * landingPageUrlRaw, which parseAdUnit sets before it scans any asset.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;

import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.MutablePair;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the two collections, every field starts null and is set only when the ad unit carries
 * the matching data.
 */
public class AdUnitParser {
    public static final String TAG = AdUnitParser.class.getSimpleName();

    public String objective;
    public String landingUrl;
    public String panoramaUrl;
    public String htmlPlayable;
    public String htmlPrimary;
    public String callToActionBgColor;
    public String flashSaleText;
    public String portraitBgUrl;
    public String adTitle;
    public String adDescription;
    private String portraitUrl;
    private String landingPageUrlRaw;
    /**
     * Holds one entry per item of the tag's assets array, UNKNOWN included. getPrimaryAssetType
     * only asks which values are present, so duplicates change nothing.
     */
    private ArrayList<AssetType> assetTypes = new ArrayList();
    /**
     * Keyed by the touchpoint's index within its own asset's touchpoints array, so a later asset's
     * touchpoint at the same index replaces an earlier one.
     */
    public HashMap<Integer, Hotspot> hotspots = new HashMap<>();

    /**
     * mType is the exact usageType string that parseAdUnit compares against each asset.
     */
    public enum AssetType {
        IMAGE_PORTRAIT("IMAGE_PORTRAIT"),
        IMAGE_PANORAMA("IMAGE_PANORAMA"),
        IMAGE_PORTRAIT_BG("IMAGE_PORTRAIT_BG"),
        HTML_PLAYABLE("HTML_PLAYABLE"),
        HTML_PRIMARY("HTML_PRIMARY"),
        UNKNOWN("UNKNOWN");
        
        final String mType;

        AssetType(String str) {
            this.mType = str;
        }
    }

    /**
     * Picks one type by fixed priority: HTML playable, HTML primary, portrait background,
     * panorama, then plain portrait. The portrait-background case tests portraitBgUrl rather than
     * the list, so that asset type wins only when a secOrigImagePortrait URL was found. Example: a
     * list of IMAGE_PANORAMA and HTML_PRIMARY gives HTML_PRIMARY.
     */
    public final AssetType getPrimaryAssetType() {
        if (this.assetTypes.contains(AssetType.HTML_PLAYABLE)) {
            return AssetType.HTML_PLAYABLE;
        }
        if (this.assetTypes.contains(AssetType.HTML_PRIMARY)) {
            return AssetType.HTML_PRIMARY;
        }
        if (portraitBgUrl != null) {
            return AssetType.IMAGE_PORTRAIT_BG;
        }
        if (this.assetTypes.contains(AssetType.IMAGE_PANORAMA)) {
            return AssetType.IMAGE_PANORAMA;
        }
        if (this.assetTypes.contains(AssetType.IMAGE_PORTRAIT)) {
            return AssetType.IMAGE_PORTRAIT;
        }
        return AssetType.UNKNOWN;
    }

    /**
     * Any exception inside the adView branch, malformed JSON included, is logged and stops that
     * asset, keeping fields already set and skipping the remaining items, so results can be
     * partial. Fields are overwritten rather than cleared, so a second call keeps earlier values
     * wherever it finds nothing new.
     */
    public final void parseAdUnit(YahooNativeAdUnit yahooNativeAdUnit) {
        // Tracking URLs are kept across assets that carry no actionUrls of their own
        JSONArray impressionUrls = new JSONArray();
        JSONArray clickUrls = new JSONArray();
        String impressionUrl = "";
        String clickUrl = "";
        for (YahooNativeAdAsset nativeAdAsset : yahooNativeAdUnit.getAssetList()) {
            String assetName = nativeAdAsset.getName();
            if (assetName != null && assetName.equals("adView")) {
                try {
                    String value = nativeAdAsset.getValue();
                    JSONObject adView = new JSONObject(value);
                    // The tag is itself JSON text inside the adView JSON, hence a second parse. A
                    // missing tag yields "", which the JSONObject constructor rejects, sending
                    // control to the catch.
                    String tagValue = adView.optString("tag", "");

                    JSONObject tag = new JSONObject(tagValue);

                    String assetsValue = tag.optString("assets", "");
                    JSONArray assets = new JSONArray(assetsValue);
                    JSONObject actionUrls = adView.optJSONObject("actionUrls");

                    if (actionUrls != null) {
                        // Only the first URL of each array is used below, as the base of every
                        // touchpoint beacon.
                        impressionUrls = actionUrls.optJSONArray("IMPR_INTERNAL");
                        clickUrls = actionUrls.optJSONArray("CLICK_INTERNAL");
                    }
                    if (impressionUrls != null) {
                        impressionUrl = impressionUrls.optString(0, "");
                    }
                    if (clickUrls != null) {
                        clickUrl = clickUrls.optString(0, "");
                    }
                    // The tag's clickUrl becomes landingUrl and its landingUrl becomes
                    // landingPageUrlRaw. Both feed addPlayStoreParams, and landingUrl is also the
                    // fallback link for hotspots.
                    this.landingPageUrlRaw = tag.optString("landingUrl", "");
                    this.landingUrl = tag.optString("clickUrl", "");
                    JSONObject passThroughFields = tag.optJSONObject("passThroughFields");
                    if (passThroughFields != null) {
                        Log.d(TAG, "pass through fields - " + passThroughFields);

                        // Returns null when the prefix key is missing, which clears any earlier
                        // value.
                        this.flashSaleText = getFlashSaleCountdownPrefix(passThroughFields);
                    }
                    for (int i = 0; i < assets.length(); i++) {
                        // Stays UNKNOWN unless a branch below confirms the asset. It is appended
                        // to assetTypes for every item either way.
                        AssetType primaryAssetType = AssetType.UNKNOWN;
                        String assetValue = String.valueOf(assets.getJSONObject(i));
                        JSONObject asset = new JSONObject(assetValue);

                        String usageType = asset.optString("usageType", "");

                        if (AssetType.IMAGE_PANORAMA.mType.equals(usageType)) {
                            HashMap<String, String> mediaInfo = parseMediaInfo(asset, "^image/\\w+");
                            this.panoramaUrl = mediaInfo.get("secOrigImagePanorama");
                            primaryAssetType = AssetType.IMAGE_PANORAMA;

                            Log.d(TAG, "Panorama url - " + this.panoramaUrl);
                        } else if (AssetType.IMAGE_PORTRAIT_BG.mType.equals(usageType)) {
                            HashMap<String, String> mediaInfo = parseMediaInfo(asset, "^image/\\w+");
                            this.portraitBgUrl = mediaInfo.get("secOrigImagePortrait");
                            primaryAssetType = AssetType.IMAGE_PORTRAIT_BG;
                        } else if (AssetType.IMAGE_PORTRAIT.mType.equals(usageType)) {
                            // Portrait assets only record their type; no URL is taken from them.
                            primaryAssetType = AssetType.IMAGE_PORTRAIT;
                        } else if (AssetType.HTML_PLAYABLE.mType.equals(usageType)) {
                            // Looks under text/html content types first, then falls back to
                            // plain/html when no secHtmlPlayable label was found there.
                            HashMap<String, String> mediaInfo = parseMediaInfo(asset, "^text/html");

                            String secHtmlPlayable = "secHtmlPlayable";
                            this.htmlPlayable = mediaInfo.get(secHtmlPlayable);
                            if (this.htmlPlayable == null) {
                                mediaInfo = parseMediaInfo(asset, "^plain/html");

                                this.htmlPlayable = mediaInfo.get(secHtmlPlayable);
                            }
                            if (this.htmlPlayable != null) {
                                String packageName = yahooNativeAdUnit.getPackageName();
                                // Reached only once a playable URL exists, because
                                // addPlayStoreParams parses and rewrites htmlPlayable.
                                addPlayStoreParams(packageName);
                                primaryAssetType = AssetType.HTML_PLAYABLE;
                            }
                        } else if (AssetType.HTML_PRIMARY.mType.equals(usageType)) {
                            HashMap<String, String> hashMap = parseMediaInfo(asset, "^text/html");
                            this.htmlPrimary = hashMap.get("secMailHTML");
                            if (this.htmlPrimary == null) {
                                hashMap = parseMediaInfo(asset, "^plain/html");
                                this.htmlPrimary = hashMap.get("secMailHTML");
                            }

                            // Reads the same mediaInfo again, this time for an IMAGE_PORTRAIT
                            // label among HTML-typed entries, with the same plain/html fallback.
                            HashMap<String, String> hashMap2 = parseMediaInfo(asset, "^text/html");
                            String secondaryAssetLabel = "IMAGE_PORTRAIT";
                            this.portraitUrl = hashMap2.get(secondaryAssetLabel);
                            if (this.portraitUrl == null) {
                                HashMap<String, String> hashMap3 = parseMediaInfo(asset, "^plain/html");
                                this.portraitUrl = hashMap3.get(secondaryAssetLabel);
                            }
                            // The type is claimed only when the HTML URL was actually found.
                            if (this.htmlPrimary != null) {
                                primaryAssetType = AssetType.HTML_PRIMARY;
                            }
                        }
                        if (asset.has("styles")) {
                            JSONObject styles = asset.optJSONObject("styles");

                            if (styles != null) {
                                JSONObject callToAction = styles.optJSONObject("callToAction");
                                if (callToAction != null) {
                                    // optString returns "" rather than null for a missing bgColor,
                                    // so the field then becomes empty. Only non-empty values are
                                    // logged. Any later asset with styles overwrites it.
                                    this.callToActionBgColor = callToAction.optString("bgColor");
                                    if (this.callToActionBgColor != null) {

                                        if (!TextUtils.isEmpty(this.callToActionBgColor)) {
                                            Log.d(TAG, "Found BgColor for callToAction: " + this.callToActionBgColor);
                                        }
                                    }
                                }
                            }
                        }
                        // optString returns an embedded array as its JSON text, so touchpoints
                        // parse whether stored as a string or as an array.
                        if (asset.has("touchpoints")) {
                            String touchpointsValue = asset.optString("touchpoints", "");
                            JSONArray touchpoints = new JSONArray(touchpointsValue);
                            for (int t = 0; t < touchpoints.length(); t++) {
                                JSONObject touchpoint = touchpoints.optJSONObject(t);
                                if (touchpoint != null) {
                                    HashMap<String, String> touchpointMedia = parseMediaInfo(touchpoint, "^image/\\w+");
                                    String hotspotIcon = touchpointMedia.get("secTouchpointIcon");
                                    String hotspotImage = touchpointMedia.get("secHqImage");
                                    String touchpointId = touchpoint.optString("id", "");
                                    // Each beacon is the first impression or click URL with its
                                    // &lb=$(NAME) placeholder replaced by a URL-encoded label.
                                    // Example: with touchpoint id 7, an impression URL ending in
                                    // &lb=$(LB) ends instead in &lb=et%3Atp_open%7Cid%3A7.
                                    String tpImpressionBeacon = replaceTrackingParam(impressionUrl, "&lb=\\$\\(\\w+\\)", URLEncoder.encode(String.format("et:tp_open|id:%s", touchpointId), StandardCharsets.UTF_8.name()));
                                    String tpClickBeacon = replaceTrackingParam(clickUrl, "&lb=\\$\\(\\w+\\)", URLEncoder.encode(String.format("et:tp_clickout|id:%s", touchpointId), StandardCharsets.UTF_8.name()));
                                    // A touchpoint without a secTouchpointIcon URL produces no
                                    // hotspot, though its beacons were still built.
                                    if (hotspotIcon != null) {
                                        String hotspotLandingUrl = touchpoint.optString("clickUrl", "");
                                        if (TextUtils.isEmpty(hotspotLandingUrl)) {
                                            hotspotLandingUrl = this.landingUrl;
                                        }
                                        int x;
                                        int y;
                                        int w;
                                        int h;
                                        // Values are read as strings and parsed with
                                        // Integer.parseInt, so a value such as 12.5 throws and
                                        // ends parsing of the whole adView asset. Missing values
                                        // default to -100, -100 for position and 75 by 75 for
                                        // size.
                                        if (touchpoint.has("styles")) {
                                            JSONObject touchpointStyles = touchpoint.getJSONObject("styles");
                                            x = Integer.parseInt(touchpointStyles.optString("x", "-100"));
                                            y = Integer.parseInt(touchpointStyles.optString("y", "-100"));
                                            w = Integer.parseInt(touchpointStyles.optString("w", "75"));
                                            h = Integer.parseInt(touchpointStyles.optString("h", "75"));
                                        } else {
                                            x = -100;
                                            y = -100;
                                            w = 75;
                                            h = 75;
                                        }

                                        // The touchpoint's index t goes to the builder along with
                                        // the coordinates, which are converted to floats.
                                        Hotspot.Builder builder = new Hotspot.Builder(new MutablePair<>(Float.valueOf((float) x), Float.valueOf((float) y)), t);
                                        builder.imageUrl = hotspotImage;
                                        builder.text = hotspotIcon;
                                        builder.viewType = 1;
                                        builder.impressionBeacon = tpImpressionBeacon;
                                        builder.clickBeacon = tpClickBeacon;
                                        builder.url = hotspotLandingUrl;
                                        builder.setSize(w, h);

                                        Log.d(TAG, "hotspot image - " + hotspotImage);

                                        Log.d(TAG, "hotspot icon - " + hotspotIcon);

                                        Log.d(TAG, "hotspot icon beacon - " + tpImpressionBeacon);

                                        Log.d(TAG, "hotspot landing url - " + hotspotLandingUrl);

                                        Log.d(TAG, "hotspot dimensions W - " + w + " H - " + h);

                                        Log.d(TAG, "hotspot co-ordinates X - " + x + " Y - " + y);

                                        Hotspot hotspot = builder.build();
                                        // The same index t is the map key.
                                        this.hotspots.put(Integer.valueOf(t), hotspot);
                                    }
                                }
                            }
                        }
                        // Recorded once per asset item, after its touchpoints.
                        this.assetTypes.add(primaryAssetType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception parsing Adview tag - " + e.getMessage());
                }
            }
            // Checked separately from adView, so an asset list may supply both, in any order.
            if (assetName != null && assetName.equals("objective")) {
                try {
                    this.objective = nativeAdAsset.getValue();
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.e(TAG, "Exception parsing Objective tag - " + e3.getMessage());
                }
            }
        }
    }

    /**
     * Replaces every match of the regex str2 in str with &lb= followed by str3. A null str comes
     * back null, and a URL without the placeholder comes back unchanged.
     */
    private static String replaceTrackingParam(String str, String str2, String str3) {
        if (str == null) {
            return str;
        }
        return str.replaceAll(str2, "&lb=" + str3);
    }

    /**
     * Builds a map from contentLabel to url out of the mediaInfo array. A missing mediaInfo gives
     * an empty map, while mediaInfo text that is not a JSON array throws JSONException to the
     * caller.
     */
    private static HashMap<String, String> parseMediaInfo(JSONObject jSONObject, String str) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        if (jSONObject.has("mediaInfo")) {
            JSONArray jSONArray = new JSONArray(jSONObject.getString("mediaInfo"));
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                // String.matches needs the whole contentType to match. For example, image/jpeg
                // matches ^image/\w+, but text/html; charset=utf-8 does not match ^text/html. An
                // entry lacking any of the three keys is skipped, and a later entry with the same
                // label replaces an earlier one.
                if (jSONObject2.has("contentLabel") && jSONObject2.has("contentType") && jSONObject2.getString("contentType").matches(str) && jSONObject2.has("url")) {
                    hashMap.put(jSONObject2.getString("contentLabel"), jSONObject2.getString("url"));
                }
            }
        }
        return hashMap;
    }

    /**
     * A missing or null object yields null. A missing key makes getString throw, which is caught
     * here, so callers also get null in that case.
     */
    private static String getFlashSaleCountdownPrefix(JSONObject jSONObject) throws JSONException {
        String str = null;
        if (jSONObject != null) {
            try {
                str = jSONObject.getString("flashSaleCountdownPrefixText");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Runs only when both the raw landing URL and landingUrl are non-empty. It builds a beacon by
     * appending rd=0 to landingUrl, chooses a ctaLink, and appends beacon, ctaLink and
     * landingPageUrl as query parameters to htmlPlayable. Any exception leaves htmlPlayable
     * unchanged.
     */
    private void addPlayStoreParams(String str) {
        if (!TextUtils.isEmpty(this.landingPageUrlRaw) && !TextUtils.isEmpty(this.landingUrl)) {
            try {
                String uri = Uri.parse(this.landingUrl).buildUpon().appendQueryParameter("rd", URLEncoder.encode("0", "UTF-8")).toString();
                String str2 = this.landingPageUrlRaw;
                // The raw landing URL is kept as ctaLink when no package name is known or it
                // already starts with the Play Store details prefix. Otherwise the link becomes
                // that prefix followed by the package name, e.g. id=com.example.game.
                if (!TextUtils.isEmpty(str) && !this.landingPageUrlRaw.startsWith("https://play.google.com/store/apps/details?id=")) {
                    str2 = "https://play.google.com/store/apps/details?id=" + str;
                }
                this.htmlPlayable = Uri.parse(this.htmlPlayable).buildUpon().appendQueryParameter("beacon", URLEncoder.encode(uri, "UTF-8")).appendQueryParameter("ctaLink", URLEncoder.encode(str2, "UTF-8")).appendQueryParameter("landingPageUrl", URLEncoder.encode(this.landingPageUrlRaw, "UTF-8")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
