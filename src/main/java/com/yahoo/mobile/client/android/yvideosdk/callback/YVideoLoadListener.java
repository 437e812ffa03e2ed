package com.yahoo.mobile.client.android.yvideosdk.callback;

import java.util.Map;

/**
 * Told when a video starts loading and when its metadata is known.
 */
public interface YVideoLoadListener {

    void onLoadStart(String videoId);

    void onVideoMetadataAvailable(Map<String, Object> videoMetadata);
}
