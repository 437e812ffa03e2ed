/*
 * Turns each ad held by a fetched native ad's controller into a YahooNativeAdUnitImpl and groups
 * the units by the ad space they fill. parseYahooNativeAd walks the controller's ad unit data in
 * order. For each entry it first makes that entry current on the controller, then builds the unit.
 * It fills the creative, feedback domain and style, then the display and layout types read from
 * the uiParams JSON, then every asset through readAsset. Each unit gets its position within its
 * section as an index, and the finished map is handed to the ad. A malformed URL becomes null, and
 * unreadable UI parameters become an empty object.
 */
package com.flurry.android.impl.ads.internal;

import com.flurry.android.impl.ads.adobject.YahooNativeAdImpl;
import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.SponsoredAd;
import com.flurry.android.internal.YahooNativeAdUnit;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a fetched native ad's ad units, by section, from the ads of its ad controller: each
 * unit's texts, images, links, call to action and video come from its assets, its creative from
 * the ad and its display and layout types from the UI parameters.
 */
public final class YahooNativeAdResponseParser {
    private YahooNativeAdResponseParser() {
    }

    public static void parseYahooNativeAd(YahooNativeAdImpl ad) {
        Map<String, List<YahooNativeAdUnit>> adUnitsMap = new HashMap<>();
        // The order of the controller's list decides the indexes: with sections A, B, A the units
        // get indexes 0, 0 and 1.
        for (AdUnitData data : ad.getAdController().getAdUnitDataList()) {
            String section = data.getAdUnit().adSpace;
            // The unit keeps its logger parameters on the controller's current ad unit
            ad.getAdController().setCurrentAdUnit(section, data.getId());
            YahooNativeAdUnitImpl unit = new YahooNativeAdUnitImpl(data, ad, section);
            unit.setCreativeId(data.getAdUnit().creativeId);
            unit.setAdDomain(data.getNativeAdInfo().feedbackDomain);
            unit.setLayoutType(data.getNativeAdInfo().style);
            JSONObject uiParams = uiParams(data.getNativeAdInfo().uiParams);
            // optString with a null fallback passes null to the FlurryInternal parsers when the
            // key is absent.
            unit.setDisplayType(FlurryInternal.parseDisplayType(uiParams.optString("displayType", null)));
            unit.setUnitLayoutType(FlurryInternal.parseUnitLayoutType(uiParams.optString("layoutType", null)));
            for (NativeAsset asset : data.getNativeAdAssets()) {
                readAsset(unit, asset);
            }
            // The first unit of a section creates that section's list.
            if (!adUnitsMap.containsKey(section)) {
                adUnitsMap.put(section, new ArrayList<YahooNativeAdUnit>());
            }
            // The index is the count of units already in the section, so it must be read before
            // the add.
            unit.setIndex(adUnitsMap.get(section).size());
            adUnitsMap.get(section).add(unit);
        }
        ad.setAdUnitsMap(adUnitsMap);
    }

    private static void readAsset(YahooNativeAdUnitImpl unit, NativeAsset asset) {
        // Asset names not listed here fall to the default case and are ignored.
        switch (asset.name) {
            case "headline":
                unit.setHeadline(asset.value);
                break;
            case "summary":
                unit.setSummary(asset.value);
                break;
            case "source":
                unit.setSponsor(asset.value);
                break;
            case "sponsoredText":
                unit.setSponsoredText(asset.value);
                break;
            case "clickUrl":
                unit.setClickUrl(asset.value);
                break;
            case "landingPageUrl":
                unit.setLandingPageUrl(asset.value);
                break;
            case "privacyUrl":
                // Only the privacy link is turned into a URL object here; the click and landing
                // page links stay as text.
                unit.setPrivacyPolicyURL(url(asset.value));
                break;
            case "callToAction":
                unit.setCallToActionSection(
                        new YahooNativeAdUnitImpl.CallToActionSectionImpl(YahooNativeAdUnitImpl.CTA_TYPE, asset.value));
                break;
            case "sponsoredAd":
                unit.setSponsoredAdAsset(new SponsoredAd(asset.value));
                break;
            case "secHqImage":
                unit.set1200By627Image(image(asset));
                break;
            case "secHqSquareImage":
                unit.set627By627Image(image(asset));
                break;
            case "secThumbnailImage":
                unit.set180By180Image(image(asset));
                break;
            case "secImage":
                unit.set82By82Image(image(asset));
                break;
            case "secPortraitImage":
                unit.setPortraitImage(image(asset));
                break;
            case "appIcon":
                unit.setAppIcon(image(asset));
                break;
            case "videoUrl":
                // A video URL sets the unit's media type to 1. It also gives the unit a video
                // section holding the asset's URL and size, with every other video field null,
                // zero, false or empty.
                unit.setMediaType(1);
                unit.setVideoSectionImpl(new YahooNativeAdUnitImpl.VideoSectionImpl(url(asset.value),
                        asset.width, asset.height, null, null, null, null, null, null, false, 0, 0,
                        null, null, null, new String[0]));
                break;
            default:
                break;
        }
    }

    private static AdImageImpl image(NativeAsset asset) {
        return new AdImageImpl(url(asset.value), asset.width, asset.height);
    }

    /**
     * A malformed URL yields null instead of an exception, so the setter receives null.
     */
    private static URL url(String value) {
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * A null or malformed uiParams string yields an empty object, so both optString lookups above
     * fall back to null.
     */
    private static JSONObject uiParams(String uiParams) {
        try {
            return new JSONObject(uiParams == null ? "{}" : uiParams);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
