/*
 * Decides whether ads may be requested for a media item and starts the matching AdsService
 * request. It keeps the last task of each of five kinds so that task can be cancelled. Each
 * request method first cancels the previous task of its kind, and destroy cancels all five. Only
 * initAds and checkForAds consult isAdEnabled, which combines the experience name, two
 * FeatureManager switches and yvapid. checkForAds also starts a live mid-roll request for live
 * events that have a positive midroll adopt duration.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.VideoWithAdsCallback;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

@VideoContainerScope
public class YAdsDelegate implements AdsDelegate {

    private final FeatureManager featureManager;
    private final AdsService adsService;
    /**
     * Compared against -456 in isAdEnabled; any other value passes that part of the check.
     */
    private final int yvapid;

    /**
     * Latest task of each kind, or null before the first request of that kind; held only so it can
     * be cancelled.
     */
    private AdInfoAsyncTask preRollAdTask;
    private AdInfoAsyncTask midRollAdTask;
    private AdInfoAsyncTask liveMidRollAdTask;
    private AdInfoAsyncTask bestLiveMidRollAdTask;
    private AdInfoAsyncTask cueLiveMidRollVideoAdTask;

    public YAdsDelegate(FeatureManager featureManager, AdsService adsService, int yvapid) {
        this.featureManager = featureManager;
        this.adsService = adsService;
        this.yvapid = yvapid;
    }

    @Override
    public void initAds(SapiMediaItem sapiMediaItem, VideoAdCallMetadata adCallMetadata) {
        if (isAdEnabled(adCallMetadata.getExperienceName())) {
            // Skipped entirely when ads are disabled, so AdsService gets no init call for that
            // item.
            adsService.initAds(sapiMediaItem.getMvidJsonString());
        }
    }

    @Override
    public void checkForAds(SapiMediaItem sapiMediaItem, VideoAdCallMetadata videoAdCallMetadata,
                            VideoWithAdsCallback videoWithAdsCallback) {
        if (isAdEnabled(videoAdCallMetadata.getExperienceName())) {
            cancelPreRollAdTask();
            preRollAdTask = adsService.getPreRollAd(sapiMediaItem, videoAdCallMetadata, videoWithAdsCallback);
        } else {
            // With ads off, the callback receives the item and a null ad result straight away on
            // the calling thread, and no pre-roll task is created.
            videoWithAdsCallback.onSuccess(sapiMediaItem, null);
        }

        // If we have a live ad, go ahead and request it
        if (checkIfLiveAd(sapiMediaItem, videoAdCallMetadata.getExperienceName())) {
            // Runs whether or not a pre-roll was requested; checkIfLiveAd repeats the isAdEnabled
            // test itself.
            cancelLiveMidRollAdTask();
            liveMidRollAdTask = adsService.getLiveMidRollVideoAdInfoInBackground(null, sapiMediaItem, videoAdCallMetadata);
        }
    }

    @Override
    public void getMidRollAd(SapiMediaItem sapiMediaItem, int originalPosition, VideoAdCallMetadata videoAdCallMetadata,
                              VideoWithAdsCallback videoWithAdsCallback) {
        // Unlike checkForAds, neither this method nor the other mid-roll methods make an
        // isAdEnabled check. The request goes to AdsService as soon as the old task is cancelled.
        cancelMidRollAdTask();
        midRollAdTask = adsService.getMidRollAd(sapiMediaItem, originalPosition, videoAdCallMetadata, videoWithAdsCallback);
    }

    @Override
    public void getBestLiveMidRollAd(SapiMediaItem sapiMediaItem,
                                     Long requestedTargetTimeInMs,
                                     VideoAdCallMetadata videoAdCallMetadata,
                                     VideoWithAdsCallback videoWithAdsCallback) {
        cancelBestLiveMidRollAdTask();
        bestLiveMidRollAdTask = adsService.getBestLiveMidRollAd(sapiMediaItem, requestedTargetTimeInMs, videoAdCallMetadata, videoWithAdsCallback);
    }

    @Override
    public void cueLiveMidRollVideoAd(SapiMediaItem sapiMediaItem, VideoWithAdsCallback videoWithAdsCallback,
                                      VideoAdCallMetadata videoAdCallMetadata, String label, int duration, String adBreakTag, int adBreakId) {
        cancelCueLiveMidRollVideoAdTask();
        cueLiveMidRollVideoAdTask = adsService.cueLiveMidRollVideoAd(sapiMediaItem, videoWithAdsCallback, videoAdCallMetadata,
                label, duration, adBreakTag, adBreakId);
    }


    /**
     * Works by elimination. feed-content and vertical-video are refused, lightbox and smarttop
     * defer to their FeatureManager switch, and any other name, including null, passes. For
     * example, smarttop with its switch on and yvapid 7 gives true, while the same call with
     * yvapid -456 gives false.
     */
    private boolean isAdEnabled(String experienceName) {
        boolean feedEnabledCheck = true;
        boolean smartTopEnabledCheck = true;
        boolean lightBoxEnabledCheck = true;

        if ("feed-content".equals(experienceName)
                || "vertical-video".equals(experienceName)) {
            feedEnabledCheck = false;
        }

        if ("lightbox".equals(experienceName)) {
            lightBoxEnabledCheck = feedEnabledCheck ? featureManager.isAdEnabledLightBox() : false;
        }

        if ("smarttop".equals(experienceName)) {
            smartTopEnabledCheck = feedEnabledCheck ? featureManager.isAdEnabledSmartTop() : false;
        }

        // Also make sure yvapid is valid.
        return feedEnabledCheck && smartTopEnabledCheck && lightBoxEnabledCheck && yvapid != -456;
    }

    /**
     * Checks if the media items is a live ad from SAPI
     * @param sapiMediaItem media item to check
     * @param experienceName experience name
     * @return true if ad call is supported and item is a live ad from SAPI
     */
    private boolean checkIfLiveAd(SapiMediaItem sapiMediaItem, String experienceName) {
        // Because && short-circuits, the type and adopt duration are read only once isAdEnabled
        // has passed.
        return isAdEnabled(experienceName) &&
                "liveEvent".equals(sapiMediaItem.getType()) &&
                sapiMediaItem.getMidrollAdoptDur() > 0L;
    }

    @Override
    public void destroy() {
        // Cancels, with interruption, every task started so far. Null fields are skipped, and
        // cancelling a finished task has no effect. The fields are not cleared, so a second
        // destroy call only repeats these cancels.
        cancelPreRollAdTask();
        cancelMidRollAdTask();
        cancelLiveMidRollAdTask();
        cancelBestLiveMidRollAdTask();
        cancelCueLiveMidRollVideoAdTask();
    }

    private void cancelPreRollAdTask() {
        if (preRollAdTask != null) {
            preRollAdTask.cancel(true);
        }
    }

    private void cancelMidRollAdTask() {
        if (midRollAdTask != null) {
            midRollAdTask.cancel(true);
        }
    }

    private void cancelLiveMidRollAdTask() {
        if (liveMidRollAdTask != null) {
            liveMidRollAdTask.cancel(true);
        }
    }

    private void cancelBestLiveMidRollAdTask() {
        if (bestLiveMidRollAdTask != null) {
            bestLiveMidRollAdTask.cancel(true);
        }
    }

    private void cancelCueLiveMidRollVideoAdTask() {
        if (cueLiveMidRollVideoAdTask != null) {
            cueLiveMidRollVideoAdTask.cancel(true);
        }
    }
}
