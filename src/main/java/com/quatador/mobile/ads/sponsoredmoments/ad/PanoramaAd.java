/*
 * Builds a panorama ad from a native ad unit by parsing two sources. Hotspot coordinates come from
 * the unit's summary text; the JSON in its "adView" asset supplies the click URL, an impression
 * beacon, the panorama image URL and per-hotspot images and landing URLs. Tiles with vertical
 * index 0 give the panorama URL, while a non-zero vertical index k becomes a hotspot at the k-th
 * parsed coordinate, keyed by k-1. A second constructor restores an ad from cached pieces without
 * parsing, and loadPanoramaImage fetches the bitmap asynchronously.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;

import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.panorama.MutablePair;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.util.AdImageTarget;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanoramaAd extends SponsoredMomentsAd {
    public static final String TAG = PanoramaAd.class.getSimpleName();
    private String panoramaUrl;
    public String clickThroughUrl;
    public Bitmap panoramaBitmap;
    /**
     * Parsed hotspot positions, in the order they appear in the summary; a tile with vertical
     * index k uses entry k-1.
     */
    private ArrayList<MutablePair<Float, Float>> hotspotCoordinates = new ArrayList<>();
    /**
     * Hotspots keyed by zero-based position; getHotspots returns this map instead of the base
     * class map, so the base setHotspots does not change what this class reports.
     */
    protected HashMap<Integer, Hotspot> hotspots2 = new HashMap<>();
    public boolean bitmapLoaded = false;


    public PanoramaAd(YahooNativeAdUnit nativeAdUnit) {
        super(nativeAdUnit);

        String summaryStr = nativeAdUnit.getSummary();

        // Keeps the text after the first colon; with no colon indexOf gives -1, so the whole
        // summary is kept. For example "hs:(0.2,0.5);(0.7,0.1)" becomes "(0.2,0.5);(0.7,0.1)".
        summaryStr = summaryStr.substring(summaryStr.indexOf(":") + 1);
        Log.d(TAG, "summary - " + nativeAdUnit.getSummary());

        if (summaryStr.length() > 0) {
            String[] splitStr = summaryStr.split(";");
            for (String c : splitStr) {
                // Strips parentheses so "(0.2,0.5)" becomes "0.2,0.5". Pieces without exactly two
                // comma-separated parts are skipped silently, and unparsable numbers are logged
                // and dropped, which shifts every later coordinate down one index.
                String coordsStr = c.replaceAll("\\(", "").replaceAll("\\)", "");
                String[] coords = coordsStr.split(",");
                if (coords.length == 2) {
                    try {
                        float x = Float.parseFloat(coords[0]);
                        float y = Float.parseFloat(coords[1]);
                        Log.d(TAG, "hotspot coord x - " + x + " y - " + y);
                        hotspotCoordinates.add(new MutablePair<>(x, y));
                    } catch (Exception ignored) {
                        Log.d(TAG, "Exception while parsing coord - " + coordsStr);
                    }
                }
            }
        }

        List<YahooNativeAdAsset> assetList = nativeAdUnit.getAssetList();
        for (YahooNativeAdAsset asset : assetList) {
            if (asset.getName().equals("adView")) {
                try {
                    // A JSONException anywhere below, such as a missing key or an empty
                    // IMPR_INTERNAL array, abandons the rest of this asset. Hotspots already added
                    // stay, but the panorama flag step is skipped even if the URL was already
                    // read.
                    JSONObject firstLevelJson = new JSONObject(asset.getValue());
                    JSONObject tagJson = new JSONObject(firstLevelJson.getString("tag"));
                    JSONArray assets = new JSONArray(tagJson.getString("assets"));

                    JSONObject actionUrls = firstLevelJson.getJSONObject("actionUrls");
                    JSONArray imprInternal = actionUrls.getJSONArray("IMPR_INTERNAL");
                    // The first internal impression URL becomes every hotspot's impression beacon,
                    // and the tag's clickUrl every hotspot's click beacon.
                    String iconBeaconUrl = imprInternal.getString(0);

                    clickThroughUrl = tagJson.getString("clickUrl");

                    for (int i = 0; i < assets.length(); i++) {
                        long assetId;
                        int assetIndex;
                        int assetIndexVertical;
                        JSONObject media;

                        JSONObject assetJson = new JSONObject(String.valueOf(assets.getJSONObject(i)));

                        if (assetJson.get("usageType").equals("TILES")) {
                            assetIndexVertical = assetJson.getInt("assetIndexVertical");
                            assetIndex = assetJson.getInt("assetIndex");
                            // Only tiles with asset index 0 are read, and only the first mediaInfo
                            // entry of each.
                            if (assetIndex == 0) {
                                JSONArray mediaInfo = new JSONArray(assetJson.getString("mediaInfo"));

                                assetId = assetJson.has("assetId") ? assetJson.getLong("assetId") : 0L;
                                media = new JSONObject(mediaInfo.get(0).toString());

                                String mediaType = media.getString("contentType");

                                String mediaUrl = media.getString("url");
                                Log.d(TAG, "content type - " + mediaType);
                                if (assetIndexVertical != 0) {
                                    // A tile becomes a hotspot only while fewer hotspots exist
                                    // than coordinates, its content type starts with "image", and
                                    // its vertical index does not exceed the coordinate count.
                                    // With two coordinates, vertical index 3 is dropped; a
                                    // repeated index replaces the earlier hotspot under the same
                                    // key without growing the map.
                                    if (hotspots2.size() < hotspotCoordinates.size() && mediaType.startsWith("image")
                                            && assetIndexVertical <= hotspotCoordinates.size()) {
                                        int index = assetIndexVertical;
                                        Hotspot.Builder builder = new Hotspot.Builder(hotspotCoordinates.get(index - 1),
                                                index - 1);
                                        builder.imageUrl = mediaUrl;
                                        builder.viewType = 1;
                                        builder.impressionBeacon = iconBeaconUrl;
                                        builder.clickBeacon = clickThroughUrl;
                                        builder.setSize(75, 75);
                                        Log.d(TAG, "hotspot image - " + mediaUrl);
                                        Log.d(TAG, "hotspot icon beacon - " + iconBeaconUrl);
                                        JSONArray embeddedLandingUrls = new JSONArray(assetJson.getString("embeddedLandingUrls"));
                                        // With no embedded landing entries, builder.url is left
                                        // unset.
                                        if (embeddedLandingUrls.length() > 0) {
                                            JSONObject targetUrlObj = new JSONObject(embeddedLandingUrls.get(0).toString());
                                            String targetUrl = targetUrlObj.getString("url");
                                            builder.url = targetUrl;
                                            Log.d(TAG, "hotspot landing url - " + targetUrl);
                                        }
                                        Log.d(TAG, "hotspot assetId - " + assetId);
                                        Log.d(TAG, "hotspot assetIndexVertical - " + assetIndexVertical);
                                        builder.assetId = assetId;
                                        builder.assetIndex = assetIndex;
                                        builder.assetIndexVertical = assetIndexVertical;
                                        hotspots2.put(index - 1, builder.build());
                                    }
                                } else {
                                    panoramaUrl = mediaUrl;
                                    Log.d(TAG, "pano url - " + panoramaUrl);
                                }
                            }
                        }
                    }

                    // panoramaUrl is a field, so with several adView assets the last tile with
                    // vertical index 0 wins.
                    if (panoramaUrl != null) {
                        this.panorama = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // from cache
    public PanoramaAd(YahooNativeAdUnit nativeAdUnit, HashMap<Integer, Hotspot> hotspots2,
                      String clickThroughUrl, String panoramaUrl) {
        // Takes the hotspot map by reference and parses nothing. hotspotCoordinates stays empty
        // and the panorama flag is left false, so isPanorama reports false unless markPanorama is
        // called.
        super(nativeAdUnit);
        this.hotspots2 = hotspots2;
        this.clickThroughUrl = clickThroughUrl;
        this.panoramaUrl = panoramaUrl;
        this.fromCache = true;
    }


    @Override
    public final HashMap<Integer, Hotspot> getHotspots() {
        return this.hotspots2;
    }


    /**
     * Starts an asynchronous load of panoramaUrl. panoramaBitmap and bitmapLoaded are set only
     * when onBitmapLoaded runs later, so callers should check bitmapLoaded before using the
     * bitmap.
     */
    public final void loadPanoramaImage(final Context context) {
        AdImageTarget<Bitmap> adImageView = new AdImageTarget<Bitmap>(new ImageLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                panoramaBitmap = bitmap;
                bitmapLoaded = true;
            }

            @Override
            public void onBitmapBound(Bitmap bitmap, ImageView imageView, BitmapHolderDrawable iconBitmapHolder) {
            }
        });
        Glide.with(context).asBitmap().load(panoramaUrl).into(adImageView);
    }
}
