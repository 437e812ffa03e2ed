/*
 * Gson-mapped asset description that also builds thumbnail image URLs from slice timing. A URL
 * joins thumb_prefix, the prefix of the tallest entry in thumbs and an eight-digit hex slice
 * number. getThumbnailUrlTimeMap precomputes one URL per slice and caches the map, and the
 * tallest-thumb data is cached the first time a URL is built.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AssetInfo {

    @SerializedName("max_slice")
    private int maxSlice;
    @SerializedName("slice_dur")
    private double sliceDurationSeconds;
    @SerializedName("asset")
    private String assetId;
    @SerializedName("duration")
    private double durationSeconds;
    @SerializedName("thumb_prefix")
    private String thumbPrefix;
    @SerializedName("default_poster_url")
    private String defaultPosterUrl;
    @SerializedName("poster_url")
    private String posterUrl;
    @SerializedName("external_id")
    private String externalId;
    @SerializedName("desc")
    private String description;
    @SerializedName("metadata")
    private JsonObject metadata;
    @SerializedName("thumbs")
    private List<Thumb> thumbs;

    public String getAssetId() {
        return assetId;
    }

    public String getDefaultPosterUrl() {
        return defaultPosterUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getExternalId() {
        return externalId;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public List<Thumb> getThumbs() {
        return thumbs == null ? Collections.<Thumb>emptyList() : thumbs;
    }

    public double getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Returns an empty string when thumb_prefix is null or empty; with no thumbs, the tallest
     * prefix contributes nothing to the URL.
     */
    public String getThumbUrlForTime(double timeMs) {
        return TextUtils.isEmpty(thumbPrefix) ? "" : new StringBuilder(thumbPrefix).append(getLargestThumbPrefix() == null ? "" : getLargestThumbPrefix()).append(getSliceNumber(timeMs)).append(".jpg").toString();
    }

    private String largestThumbPrefix;
    private int largestThumbWidthPx;
    private int largestThumbHeightPx;

    /**
     * Stays 0 until getLargestThumbPrefix has run during a URL build with a non-empty
     * thumb_prefix; the same holds for the height.
     */
    public int getLargestThumbWidthPx() {
        return largestThumbWidthPx;
    }

    public int getLargestThumbHeightPx() {
        return largestThumbHeightPx;
    }

    private HashMap<Double, String> imageUrls;

    /**
     * Keys are slice start times in ms, i times slice_dur times 1000, for i from 0 up to max_slice
     * minus 1; the map is built once and later calls return the same instance.
     */
    public HashMap<Double, String> getThumbnailUrlTimeMap() {
        if (imageUrls == null) {
            imageUrls = new HashMap<Double, String>(maxSlice);
            for (int i = 0; i < maxSlice; ++i) {
                double timeMs = i * sliceDurationSeconds * 1000;
                imageUrls.put(timeMs, getThumbUrlForTime(timeMs));
            }
        }
        return imageUrls;
    }

    /**
     * Picks the first thumb of greatest height, since ties do not replace it; when thumbs is empty
     * nothing is cached and the search repeats on each call.
     */
    private String getLargestThumbPrefix() {
        if (largestThumbPrefix == null) {
            Thumb largest = null;
            for (Thumb t : getThumbs()) {
                if (largest == null || t.height > largest.height) {
                    largest = t;
                }
            }
            if (largest != null) {
                largestThumbPrefix = largest.prefix;
                largestThumbWidthPx = largest.width;
                largestThumbHeightPx = largest.height;
            }
        }
        return largestThumbPrefix;
    }

    /**
     * The slice is the ceiling of seconds over slice_dur, written in upper-case hex and
     * left-padded to eight digits: 25000 ms with slice_dur 10 gives 2.5, ceiling 3, so 00000003.
     */
    private String getSliceNumber(double timeMs) {
        final String sliceNumber = Integer.toHexString((int) Math.ceil((timeMs / 1000.0f) / sliceDurationSeconds)).replace("0x", "").toUpperCase();
        return ("00000000" + sliceNumber).substring(sliceNumber.length());
    }

    public static class Thumb {
        @SerializedName("height")
        int height;
        @SerializedName("prefix")
        String prefix;
        @SerializedName("width")
        int width;
    }

}
