/*
 * Fetches the mid-roll ads for the ad break at one cue point of a video and wraps them through
 * containerOf.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

/** Asks the ad SDK for the mid-roll ads of a video's ad break at a cue point. */
public class MidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    /**
     * Passed to VideoAdsSDK.getMidRollAds as given. Unlike the live best-combination task's
     * duration, null is not mapped to a default here.
     */
    private final Integer cuePointIndex;

    public MidRollVideoAdInfoAsyncTask(final YVideoAdsUtil videoAdUtil, final SapiMediaItem mediaItem,
                                       final Handler timeoutHandler, final Integer cuePointIndex,
                                       final Callback callback, final VideoAdCallMetadata metadata) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
        this.cuePointIndex = cuePointIndex;
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... objects) {
        // A null or empty response map from getMidRollAds gives null; any other map becomes a
        // container in LOAD state.
        return PreRollVideoAdInfoAsyncTask.containerOf(mVideoAdUtil,
                VideoAdsSDK.getMidRollAds(cuePointIndex, mVideoAdCallMetadata), mVideoAdCallMetadata);
    }
}
