package com.yahoo.mobile.client.android.adssdkyvap.videoads.service;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one midroll break of live content.
 */
public class MidrollService {

    /**
     * Fetches ads until they fill position seconds, in at most size attempts, from the break's ad
     * URL: causedEvent when it is a URL, else the MVID's break numbered maxAds. Each ad gets the
     * break (maxAds), its sequence from captureTime on, the label entryId and the break's length.
     * Empty when the break has no URL.
     */
    public List<AdObject> getMidrollAds(VideoAdCallMetadata metadata, String entryId, int position, int size,
                                        int captureTime, String causedEvent, int maxAds) {
        String url = causedEvent != null && causedEvent.startsWith("http") ? causedEvent : MvidParserObject.adBreaks.get(maxAds);
        List<AdObject> ads = VideoAdsSDK.MULTIPLE_AD_REQUESTS.fetchAdsSync(metadata, url, position, size);
        if (ads == null) {
            return new ArrayList<>();
        }
        int sequence = captureTime;
        for (AdObject ad : ads) {
            ad.setMidrollBreak(maxAds);
            ad.setMidrollSeq(sequence++);
            ad.setLabel(entryId);
            ad.setMidrollDuration(position);
        }
        return ads;
    }
}
