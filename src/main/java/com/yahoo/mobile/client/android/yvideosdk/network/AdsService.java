/*
 * Routes each ad request through YVideoAdsUtil on the one background Handler that was injected at
 * construction. The pre-roll, mid-roll, best-live and cue methods each wrap the caller's
 * VideoWithAdsCallback in an AdInfoAsyncTask.Callback. That wrapper passes the ad response through
 * a MockAdsFactory method and then calls onSuccess. getLiveMidRollVideoAdInfoInBackground instead
 * passes the caller's own callback straight through. Every request method returns the
 * AdInfoAsyncTask that YVideoAdsUtil gives back.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.MockAdsFactory;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.ads.AdInfoAsyncTask;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Carries the VideoContainerScope annotation used by the dependency graph; AdsService_Factory
 * supplies the two constructor arguments.
 */
@VideoContainerScope
public class AdsService {
    private static final String TAG = AdsService.class.getSimpleName();

    //region Private instance variables

    private final YVideoAdsUtil mAdsUtil;
    /**
     * Passed unchanged to every YVideoAdsUtil request method, so callers never choose the Handler
     * for an ad call.
     */
    private final Handler mBackgroundHandler;

    //endregion

    public AdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
        mAdsUtil = adsUtil;
        mBackgroundHandler = backgroundHandler;
    }

    public void initAds(String schedule) {
        mAdsUtil.initAds(schedule);
    }

    /**
     * The wrapper callback only overrides onAdInfoReceived, so this class calls callback.onSuccess
     * and never reports a failure to it.
     */
    public AdInfoAsyncTask getPreRollAd(SapiMediaItem item, VideoAdCallMetadata vamData, final VideoWithAdsCallback callback) {
        AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem mediaItem, VideoAdCallResponseContainer adCallResponse) {
                // Forwards the mediaItem from the response, not the item argument, after running
                // the response through MockAdsFactory.getMockPreRollAds.
                callback.onSuccess(mediaItem, MockAdsFactory.getMockPreRollAds(adCallResponse));
            }
        };

        // Logs the YPlaybackTracker singleton's current state at the moment the request is made.
        Log.debug(TAG, "Making preRollAdCall with viewMetrics="+ YPlaybackTracker.getInstance().toString());
        return mAdsUtil.getPreRollVideoAdInfoInBackground(adInfoCallback, mBackgroundHandler, item, vamData);
    }

    /**
     * adPosition is final so the anonymous callback can capture it for getMockMidRollAds; the same
     * value is also sent with the request.
     */
    public AdInfoAsyncTask getMidRollAd(SapiMediaItem item, final Integer adPosition, VideoAdCallMetadata vamData, final VideoWithAdsCallback callback) {
        AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem mediaItem, VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem, MockAdsFactory.getMockMidRollAds(adCallResponse, adPosition));
            }
        };

        // getId is called on item's identifier for this log line before any request, so a null
        // item or identifier throws here.
        Log.debug(TAG, "Making midRollAdCall for: " + item.getMediaItemIdentifier().getId() + " adPositon: " + adPosition);
        return mAdsUtil.getMidRollVideoAdInfoInBackground(adInfoCallback, mBackgroundHandler, item, adPosition, vamData);
    }

    /**
     * Takes a pod duration instead of a position and uses getMockLiveMidRollAds; YVideoAdsUtil
     * takes the callback as its last argument in this call.
     */
    public AdInfoAsyncTask getBestLiveMidRollAd(SapiMediaItem item, Long podDuration, VideoAdCallMetadata vamData, final VideoWithAdsCallback callback) {
        AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem mediaItem, VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem, MockAdsFactory.getMockLiveMidRollAds(adCallResponse));
            }
        };

        Log.debug(TAG, "Making Live midRollAdCall for: " + item.getMediaItemIdentifier().getId() + " podDuration: " + podDuration);
        return mAdsUtil.getBestLiveMidRollVideoAdInfoInBackground(mBackgroundHandler, item, podDuration, vamData, adInfoCallback);
    }

    /**
     * No MockAdsFactory step and no VideoWithAdsCallback are involved here; only the background
     * Handler is added.
     */
    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback, SapiMediaItem item, VideoAdCallMetadata vamData) {
        return mAdsUtil.getLiveMidRollVideoAdInfoInBackground(callback, mBackgroundHandler, item, vamData);
    }

    /**
     * Forwards cueId, podDuration, schedule and podCount unchanged; it handles the response the
     * same way as getBestLiveMidRollAd.
     */
    public AdInfoAsyncTask cueLiveMidRollVideoAd(SapiMediaItem item, final VideoWithAdsCallback callback, VideoAdCallMetadata vamData, String cueId, int podDuration, String schedule, int podCount) {
        AdInfoAsyncTask.Callback adInfoCallback = new AdInfoAsyncTask.Callback() {
            @Override
            public void onAdInfoReceived(SapiMediaItem mediaItem, VideoAdCallResponseContainer adCallResponse) {
                callback.onSuccess(mediaItem, MockAdsFactory.getMockLiveMidRollAds(adCallResponse));
            }
        };

        Log.debug(TAG, "Making Live cueLiveMidRollVideoAd call for: " + item.getMediaItemIdentifier().getId() + " podDuration: " + podDuration);
        return mAdsUtil.cueLiveMidRollVideoAdInfoBackground(item, mBackgroundHandler, adInfoCallback, vamData, cueId, podDuration, schedule, podCount);
    }
}
