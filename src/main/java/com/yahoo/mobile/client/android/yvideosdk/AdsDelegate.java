/*
 * A contract for fetching ads for a SapiMediaItem: setting up an item's ads, checking for them,
 * and getting mid-roll and live ad-break ads. Every method returns void, and most take a
 * VideoWithAdsCallback for their results.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

/** Asks for the ads of a video: its pre-roll, its mid-rolls and the ad breaks of a live stream. */
public interface AdsDelegate {

    void initAds(SapiMediaItem sapiMediaItem, VideoAdCallMetadata adCallMetadata);

    void checkForAds(SapiMediaItem sapiMediaItem, VideoAdCallMetadata videoAdCallMetadata, VideoWithAdsCallback videoWithAdsCallback);

    void getMidRollAd(SapiMediaItem sapiMediaItem, int originalPosition, VideoAdCallMetadata videoAdCallMetadata, VideoWithAdsCallback videoWithAdsCallback);

    /**
     * The target time is a boxed Long, so callers can pass null.
     */
    void getBestLiveMidRollAd(SapiMediaItem sapiMediaItem, Long requestedTargetTimeInMs, VideoAdCallMetadata videoAdCallMetadata, VideoWithAdsCallback videoWithAdsCallback);

    void cueLiveMidRollVideoAd(SapiMediaItem sapiMediaItem, VideoWithAdsCallback videoWithAdsCallback, VideoAdCallMetadata videoAdCallMetadata, String label, int duration, String adBreakTag, int adBreakId);

    void destroy();
}
