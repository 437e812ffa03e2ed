package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * The content type a player reports for its video: "live" for a live event, "vod" for any other
 * video, and null while it has no video.
 */
public final class YVideoContentType {

    public static final String LIVE = "live";
    public static final String VOD = "vod";

    private YVideoContentType() {
    }

    public static String resolve(SapiMediaItem mediaItem, long maxPlayTimeInSeconds, String experienceName) {
        if (mediaItem == null) {
            return null;
        }
        return "liveEvent".equals(mediaItem.getType()) ? LIVE : VOD;
    }
}
