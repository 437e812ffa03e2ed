package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Error codes of the playback telemetry: who is at fault (C client, S server, P player), where it
 * was seen, the error's number and its subcategory, joined as "P-P-0-301".
 */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    public static String createErrorCode(String category, String source, String code, String subcategory) {
        return category + "-" + source + "-" + code + "-" + subcategory;
    }
}
