/*
 * Requests the ads for one cued live mid-roll break on a worker thread and reports back a
 * container holding at least one ad entry. The constructor replaces missing or non-positive inputs
 * with defaults and derives how many ads fit the break. doInBackground calls
 * VideoAdsSDK.cueLiveMidRollAds and substitutes a placeholder ad object when nothing comes back.
 * It then registers each object in AdStore and keys the responses by the id AdStore returns. If
 * the timeout set up by AdInfoAsyncTask fires first, handleTimeout builds a single placeholder the
 * same way, and the base class delivers that container to the callback instead.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @class CueLiveMidRollVideoAdInfoAsyncTask
 *
 * Defines a task/workflow for sending a request to the ads service and retrieving the Cue Live Mid Roll ad info on a worker thread.
 */
public class CueLiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    /**
     * Position string stamped on every ad object and passed to AdStore.
     */
    private static final String position = "midroll";
    /**
     * Assigned to timeoutFactor, so the base class waits exactly one multiple of the configured ad
     * timeout before handleTimeout runs.
     */
    private static final int MAX_ATTEMPTS = 1;
    /**
     * Break length used when the caller passes zero or a negative duration; at 30 per ad it yields
     * 4 ads.
     */
    private static final int DEFAULT_MIDROLL_DURATION = 120;
    private static final int DEFAULT_PER_AD_DURATION = 30;
    private static final int DEFAULT_AD_BREAK_ID = 1;
    private static final int DEFAULT_AD_SEQUENCE = 1;

    private final String label;
    private final int adBreakId;
    private final int duration;
    /**
     * Ceiling of duration over DEFAULT_PER_AD_DURATION, so a partial slot still counts as one ad.
     * For example, 120 gives (120+29)/30 = 4 and 45 gives 74/30 = 2.
     */
    private int adsPerBreak;
    private String adBreakTag;

    public CueLiveMidRollVideoAdInfoAsyncTask(final YVideoAdsUtil videoAdUtil,
                                        final SapiMediaItem mediaItem, final Handler timeoutHandler,
                                        final Callback callback, final VideoAdCallMetadata metadata,
                                        final String label, final int duration, final String adBreakTag, final int adBreakId) {
        super(videoAdUtil, mediaItem, timeoutHandler, callback, metadata);
        // A null label becomes an empty string, so the ad objects and AdStore calls below never
        // receive null for it.
        String finalLabel = label;
        if (finalLabel == null) {
            finalLabel = "";
        }
        this.label = finalLabel;

        int finalDuration = duration;
        // Zero and negative durations fall back to DEFAULT_MIDROLL_DURATION before adsPerBreak is
        // derived, so the ad count comes from the corrected value.
        if (duration <= 0) {
            finalDuration = DEFAULT_MIDROLL_DURATION;
        }
        this.duration = finalDuration;
        adsPerBreak = (finalDuration + DEFAULT_PER_AD_DURATION - 1) / DEFAULT_PER_AD_DURATION;

        int finalAdBreakId = adBreakId;
        // Break ids below 1 become DEFAULT_AD_BREAK_ID.
        if (adBreakId <= 0) {
            finalAdBreakId = DEFAULT_AD_BREAK_ID;
        }
        this.adBreakId = finalAdBreakId;

        // A null tag becomes an empty string before it reaches cueLiveMidRollAds and AdStore.
        String finalAdBreakTag = adBreakTag;
        if (adBreakTag == null) {
            finalAdBreakTag = "";
        }
        this.adBreakTag = finalAdBreakTag;

        timeoutFactor = MAX_ATTEMPTS;
    }

    @Override
    protected VideoAdCallResponseContainer doInBackground(Object... objects) {
        // The two timestamps bracket only the SDK call, and their difference is stamped on each
        // returned ad object as its latency.
        long startTime = System.currentTimeMillis();

        List<AdObject> adObjectList = VideoAdsSDK.cueLiveMidRollAds(mVideoAdCallMetadata, label, duration, adsPerBreak, DEFAULT_AD_SEQUENCE, adBreakTag, adBreakId);

        long completionTime = System.currentTimeMillis();

        // A null result is treated like an empty list, so the no-fill branch below covers both.
        if (adObjectList == null) {
            adObjectList = new ArrayList<>();
        }

        // No fill. A single placeholder carrying the REFRESH network, this break's id, sequence,
        // duration, label and position stands in, so the container handed to the callback is not
        // empty.
        if (adObjectList.isEmpty()) {
            AdObject noFillAdObject = new AdObject(mVideoAdCallMetadata, 1);
            noFillAdObject.setMidrollBreak(adBreakId);
            noFillAdObject.setMidrollSeq(DEFAULT_AD_SEQUENCE);
            noFillAdObject.setMidrollDuration(duration);
            noFillAdObject.setNetwork(Constants.AdNetworks.REFRESH.toString());
            noFillAdObject.setPosition(position);
            noFillAdObject.setLabel(label);
            adObjectList.add(noFillAdObject);
        }

        // Insertion order keeps the SDK's ad order. If AdStore returned the same id twice, the
        // later response would replace the earlier one in its original slot.
        LinkedHashMap<String, VideoAdCallResponse> videoAdCallResponses = new LinkedHashMap<>();
        for (AdObject adObject : adObjectList) {
            adObject.setLatency(completionTime - startTime);
            // AdStore receives the clip, label, tag, break, sequence and position, and returns the
            // id used as this response's key.
            String uniqueId = AdStore.updateAdStore(adObject, mClipId, label, adBreakTag, adObject.getMidrollBreak(), adObject.getMidrollSeq(), position);
            VideoAdCallResponse videoAdCallResponse = new VideoAdCallResponse(adObject, true, mVideoAdUtil.getMaxBitrateKbpsForAds());
            videoAdCallResponses.put(uniqueId, videoAdCallResponse);
        }

        return new VideoAdCallResponseContainer(mVideoAdUtil, videoAdCallResponses, mVideoAdCallMetadata, AdBreakState.LOAD);
    }

    @Override
    protected VideoAdCallResponseContainer handleTimeout() {

        LinkedHashMap<String, VideoAdCallResponse> videoAdCallResponses = new LinkedHashMap<>();
        AdObject timeoutAdObject = new AdObject(mVideoAdCallMetadata, 102);
        timeoutAdObject.setMidrollBreak(adBreakId);
        timeoutAdObject.setMidrollSeq(DEFAULT_AD_SEQUENCE);
        timeoutAdObject.setNetwork(Constants.AdNetworks.REFRESH.toString());
        timeoutAdObject.setLabel(label);
        timeoutAdObject.setMidrollDuration(duration);
        timeoutAdObject.setPosition(position);

        // Registered in AdStore like a real ad, so the store also gets an entry for the timed-out
        // break.
        String uniqueId = AdStore.updateAdStore(timeoutAdObject, mClipId, label, adBreakTag, timeoutAdObject.getMidrollBreak(), timeoutAdObject.getMidrollSeq(), position);
        VideoAdCallResponse videoAdCallResponse = new VideoAdCallResponse(timeoutAdObject, true, mVideoAdUtil.getMaxBitrateKbpsForAds());

        videoAdCallResponses.put(uniqueId, videoAdCallResponse);
        return new VideoAdCallResponseContainer(mVideoAdUtil, videoAdCallResponses, mVideoAdCallMetadata, AdBreakState.LOAD);
    }
}
