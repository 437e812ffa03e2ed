package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The ads of one ad break as the ad server answered them, by ad id in play order; the first ad is
 * the current one. The util, call metadata and break state of the call it answers are not kept.
 */
public class VideoAdCallResponseContainer {

    private final List<String> adKeys;
    private final LinkedHashMap<String, VideoAdCallResponse> adCallResponses;
    private int currentAdIndex;

    public VideoAdCallResponseContainer(YVideoAdsUtil videoAdsUtil, LinkedHashMap<String, VideoAdCallResponse> adCallResponses,
                                        VideoAdCallMetadata videoAdCallMetadata, AdBreakState adBreakState) {
        this.adCallResponses = adCallResponses;
        this.adKeys = new ArrayList<>(adCallResponses.keySet());
    }

    public int getAdCount() {
        return adKeys.size();
    }

    public int getCurrentAdIndex() {
        return currentAdIndex;
    }

    /** The id of the current ad, or null when the break has no ads. */
    public String getCurrentAdKey() {
        return currentAdIndex < adKeys.size() ? adKeys.get(currentAdIndex) : null;
    }

    public VideoAdCallResponse getCurrentAd() {
        String key = getCurrentAdKey();
        return key == null ? null : adCallResponses.get(key);
    }
}
