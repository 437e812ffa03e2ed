package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

/**
 * Receives the videos of a video API response, parsed into YVideo objects. A failed request hands
 * over an empty list.
 */
public interface VideoResponseListener {

    void handleVideos(List<YVideo> videos);
}
