package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the videos of a metadata request to a load listener as the player does: a map from each
 * video's id to its {@link YVideoInfo}. No video gives no call.
 */
public class MetaDataResponseListener implements VideoResponseListener {

    private final YVideoLoadListener listener;

    public MetaDataResponseListener(YVideoLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleVideos(List<YVideo> videos) {
        if (listener == null || videos == null || videos.isEmpty()) {
            return;
        }
        Map<String, Object> metadata = new HashMap<>();
        for (YVideo video : videos) {
            metadata.put(video.getId(), YVideoInfo.fromMediaItem(SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video)));
        }
        listener.onVideoMetadataAvailable(metadata);
    }
}
