package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;

/** Receives a video with the ads the ad server answered for it. */
public interface VideoWithAdsCallback {

    void onSuccess(SapiMediaItem mediaItem, VideoAdCallResponseContainer adCallResponse);
}
