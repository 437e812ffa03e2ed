/*
 * Fetches the next live ad break's ads from VideoAdsSDK.fillMidRollAds and wraps them through
 * containerOf.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

/** Asks the ad SDK for the ads of a live stream's next ad break. */
public class LiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    public LiveMidRollVideoAdInfoAsyncTask(final YVideoAdsUtil videoAdUtil, final SapiMediaItem mediaItem,
                                           final Handler timeoutHandler, final Callback callback,
                                           final VideoAdCallMetadata metadata) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... objects) {
        // Only the call metadata is passed, with no break length or cue point. A null or empty
        // response map yields null.
        return PreRollVideoAdInfoAsyncTask.containerOf(mVideoAdUtil,
                VideoAdsSDK.fillMidRollAds(mVideoAdCallMetadata), mVideoAdCallMetadata);
    }
}
