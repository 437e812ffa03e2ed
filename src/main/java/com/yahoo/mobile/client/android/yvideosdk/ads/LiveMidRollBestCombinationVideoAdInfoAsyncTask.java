/*
 * Fetches ads for a live ad break of known length by asking VideoAdsSDK.getBestMidRollAds for the
 * best combination. It wraps the answer through PreRollVideoAdInfoAsyncTask.containerOf, so an
 * empty answer yields null.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

/** Asks the ad SDK for the prefetched live ads that best fill an ad break of the given length. */
public class LiveMidRollBestCombinationVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    /**
     * May be null; doInBackground then asks for a break of 0 ms rather than passing null on.
     */
    private final Long breakDurationMs;

    public LiveMidRollBestCombinationVideoAdInfoAsyncTask(final YVideoAdsUtil videoAdUtil, final SapiMediaItem mediaItem,
                                                          final Handler timeoutHandler, final Long breakDurationMs,
                                                          final Callback callback, final VideoAdCallMetadata metadata) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
        this.breakDurationMs = breakDurationMs;
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... objects) {
        // Example: breakDurationMs null becomes 0L. A null or empty response map from the SDK
        // makes containerOf return null instead of an empty container.
        return PreRollVideoAdInfoAsyncTask.containerOf(mVideoAdUtil,
                VideoAdsSDK.getBestMidRollAds(breakDurationMs != null ? breakDurationMs : 0L, mVideoAdCallMetadata),
                mVideoAdCallMetadata);
    }
}
