/*
 * Requests a preroll ad from VideoAdsSDK for one media item and turns the answer into a SapiBreak
 * holding one ad item. tryDoInBackground first checks that the item's experience allows ads, then
 * needs a non-empty mvid JSON string to initialise the SDK, builds the call metadata and makes the
 * ad call. Only an AdObject of type "ad" becomes a break; every other path returns null. The last
 * AdObject is kept and exposed through getAdObject so the caller can report playback events
 * against it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private static final String TAG = "PreRollVideoAdInfoAsyncTask";

    public PreRollVideoAdInfoAsyncTask(SapiMediaItem sapiMediaItem, Callback callback) {
        // The timeout handler comes from the shared config rather than from the caller.
        super(sapiMediaItem, SapiMediaItemProviderConfig.getInstance().getHandler(), callback);
    }

    /**
     * Written on the background thread; stays null when the checks below stop before the SDK is
     * called.
     */
    private AdObject adObject;

    @Override
    protected SapiBreak tryDoInBackground(Object... objects) {
        if (isAdSupported(mMediaItem)) {
            String mvidJson = mMediaItem.getMvidJsonString();
            if (!TextUtils.isEmpty(mvidJson)) {
                // The SDK is initialised on every call with this item's mvid JSON, then given the
                // same OkHttp client this task uses.
                VideoAdsSDK.initAds(mvidJson);
                VideoAdsSDK.getInstance().setOkHttpClient(client);

                VideoAdCallMetadata videoAdCallMetadata = getVideoAdCallMetaData(mMediaItem);
                videoAdCallMetadata.setLmsId(mMediaItem.getLmsId());
                videoAdCallMetadata.setClipId(mMediaItem.getMediaItemIdentifier().getId());
                videoAdCallMetadata
                        .setQueryParamForImpressionPixel(getSapiConfig().getFeatureManager().getQueryParamForImpressionPixel());
                videoAdCallMetadata.setImpressionPixelHostUrl(getSapiConfig().getFeatureManager().getImpressionPixelHostUrl());
                // The timestamps bracket only the ad call; the latency is stored on the AdObject
                // only when an ad came back.
                long start = System.currentTimeMillis();
                adObject = VideoAdsSDK.getPrerollAd(videoAdCallMetadata);
                long end = System.currentTimeMillis();
                if ("ad".equals(adObject.getType())) {
                    Log.e(TAG, "successfully received preroll ad for mediaItem:" + mMediaItem.getMediaItemIdentifier().getId());
                    // The first media file's link serves as both the stream URL and the break item
                    // id, with the content type fixed to mp4.
                    SapiSource adSource = SapiSource.builder()
                            .streamingUrl(SapiSource.getValidStreamingUrl(adObject.getMediaFiles().get(0).getLink()))
                            .contentType("mp4")
                            .build();

                    // Ads cannot be seeked, have a zero skip offset and play without player
                    // chrome.
                    SapiInteractionConfig adConfig = SapiInteractionConfig.builder()
                            .adChoiceUrl(adObject.getAdChoiceUrl())
                            .adChoiceIcon(adObject.getAdChoiceIcon())
                            .allowSeek(false)
                            .allowSkipOffset(0.0f)
                            .chromeLess(true)
                            .clickUrl(adObject.getClickThroughUrl())
                            .build();

                    SapiBreakItem adBreakItem = SapiBreakItem.builder()
                            .id(adObject.getMediaFiles().get(0).getLink())
                            .duration(adObject.getDuration())
                            .type("ad")
                            .source(adSource)
                            .config(adConfig)
                            .customInfo(new HashMap<>())
                            .build();

                    // A fixed-size list of one item, placed in an active preroll break that starts
                    // at time 0.
                    List<SapiBreakItem> adBreakItems = Arrays.asList(adBreakItem);
                    SapiBreak sapiBreak = SapiBreak.builder()
                            .active(true)
                            .customInfo(new HashMap<>())
                            .startTime(0.0f)
                            .breakItems(adBreakItems)
                            .breakType("preroll")
                            .backToLiveDuration(0.0f)
                            .build();
                    adObject.setLatency(end - start);
                    return sapiBreak;
                } else {
                    Log.i(TAG, "no ad returned");
                    return null;
                }
            } else {
                Log.i(TAG, "Sapi Mvid response empty");
                return null;
            }
        } else {
            Log.i(TAG, "Ad not suppored for this media item");
            return null;
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null or empty space id on the item falls back
     * to the SDK's application space id; site and region always come from the SDK config.
     */
    private VideoAdCallMetadata getVideoAdCallMetaData(SapiMediaItem mediaItem) {
        VideoAdCallMetadata videoAdCallMetadata = new VideoAdCallMetadata(
                mediaItem.getExperienceName(),
                mediaItem.getExperienceType(),
                VideoAdsSDK.getConfig().getSite(),
                VideoAdsSDK.getConfig().getRegion(),
                TextUtils.isEmpty(mediaItem.getSpaceId()) ? VideoAdsSDK.getConfig().getApplicationSpaceId() : mediaItem.getSpaceId());
        return videoAdCallMetadata;
    }

    /**
     * For example, "feed-content" and "vertical-video" never get ads, "lightbox" gets them only
     * when its feature flag is on, and an unlisted name such as "article" gets them.
     */
    private boolean isAdSupported(SapiMediaItem mediaItem) {
        boolean isAdSupportedForExp = !("feed-content".equals(mediaItem.getExperienceName())
                || ("vertical-video".equals(mediaItem.getExperienceName())));

        if ("lightbox".equals(mediaItem.getExperienceName())) {
            return isAdSupportedForExp && getSapiConfig().getFeatureManager().isAdEnabledLightBox();

        } else if ("smarttop".equals(mediaItem.getExperienceName())) {
            return isAdSupportedForExp && getSapiConfig().getFeatureManager().isAdEnabledSmartTop();

        } else {
            // "utility" and a missing experience name get no ads
            return !"utility".equals(mediaItem.getExperienceName()) && (mediaItem.getExperienceName() != null) && isAdSupportedForExp;
        }
    }

    private SapiMediaItemProviderConfig getSapiConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    /**
     * May be null, or an object whose type is not "ad" when no ad was returned.
     */
    public AdObject getAdObject() {
        return adObject;
    }
}
