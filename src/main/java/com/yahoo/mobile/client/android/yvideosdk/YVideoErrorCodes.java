package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts the video API's status codes (and the player's own negative ones) by what the player does
 * about them; the code lists are resources of the SDK.
 */
public class YVideoErrorCodes {

    private final Set<String> geoRestricted;
    private final Set<String> geoLocationMissing;
    private final Set<String> retryable;
    private final Context context;

    public YVideoErrorCodes(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        geoRestricted = codes(context, R.array.yahoo_videosdk_geo_restricted_status_codes);
        geoLocationMissing = codes(context, R.array.yahoo_videosdk_geo_location_missing_status_codes);
        retryable = codes(context, R.array.yahoo_videosdk_retryable_status_codes);
    }

    private static Set<String> codes(Context context, int arrayId) {
        return new HashSet<>(Arrays.asList(context.getResources().getStringArray(arrayId)));
    }

    /** The video may not play where the viewer is, or not before the viewer's location is known. */
    public boolean isGeoRestricted(String statusCode) {
        return geoRestricted.contains(statusCode);
    }

    /** The video needs the viewer's location, which the request lacked. */
    public boolean isGeoLocationMissing(String statusCode) {
        return geoLocationMissing.contains(statusCode);
    }

    /** Loading the video again may succeed. */
    public boolean isRetryable(String statusCode) {
        return retryable.contains(statusCode);
    }

    /** The message an error overlay shows for a status code. */
    public String getDisplayString(String statusCode) {
        if (isGeoRestricted(statusCode)) {
            return context.getString(R.string.yahoo_videosdk_error_geo_restricted);
        }
        if (isRetryable(statusCode)) {
            return context.getString(R.string.yahoo_videosdk_error_retryable);
        }
        return context.getString(R.string.yahoo_videosdk_error_generic);
    }
}
