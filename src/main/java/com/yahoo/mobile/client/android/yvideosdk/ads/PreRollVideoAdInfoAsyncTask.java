/*
 * Fetches a video's single pre-roll ad and records how long the SDK call took. It registers the ad
 * in AdStore and returns a one-entry container keyed by the id AdStore gives back. Its static
 * containerOf is also shared by the mid-roll tasks.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.LinkedHashMap;

/** Asks the ad SDK for the pre-roll of a video; no ad gives no container. */
public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    /**
     * The same tag is set on the ad object and passed to AdStore, so both agree on where the ad
     * plays.
     */
    private static final String position = "preroll";

    public PreRollVideoAdInfoAsyncTask(final YVideoAdsUtil videoAdUtil, final SapiMediaItem mediaItem,
                                       final Handler timeoutHandler, final Callback callback,
                                       final VideoAdCallMetadata metadata) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... objects) {
        // Taken just before getPrerollAd so the latency covers only that call. Example: start 1000
        // ms, return at 1250 ms, latency 250.
        long startTime = System.currentTimeMillis();
        AdObject adObject = VideoAdsSDK.getPrerollAd(mVideoAdCallMetadata);
        // No ad means no latency, no AdStore entry and no container.
        if (adObject == null) {
            return null;
        }
        adObject.setLatency(System.currentTimeMillis() - startTime);
        adObject.setPosition(position);
        LinkedHashMap<String, VideoAdCallResponse> responses = new LinkedHashMap<>();
        // The id returned by AdStore becomes the map key, and so the container's current ad key.
        String uniqueId = AdStore.updateAdStore(adObject, mClipId, "", "", 0, 1, position);
        responses.put(uniqueId, new VideoAdCallResponse(adObject, true, mVideoAdUtil.getMaxBitrateKbpsForAds()));
        // With a single entry, the container's current ad at index 0 is this pre-roll.
        return new VideoAdCallResponseContainer(mVideoAdUtil, responses, mVideoAdCallMetadata, AdBreakState.LOAD);
    }

    /** The ads the SDK gave for a break, in a container; none gives no container. */
    static VideoAdCallResponseContainer containerOf(YVideoAdsUtil videoAdUtil,
                                                    LinkedHashMap<String, VideoAdCallResponse> responses,
                                                    VideoAdCallMetadata metadata) {
        // Null or empty maps return null, so this helper never builds a container holding zero
        // ads.
        if (responses == null || responses.isEmpty()) {
            return null;
        }
        return new VideoAdCallResponseContainer(videoAdUtil, responses, metadata, AdBreakState.LOAD);
    }
}
