package com.yahoo.mobile.client.android.adssdkyvap.videoads.service;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.List;

/**
 * The preroll ad of the content whose MVID was given last: its ad response read as VAST, or
 * fetched first when it is a URL.
 */
public class PrerollService {

    /** Never null: a "noad" object when there is no ad. The ad is stored at position 0. */
    public AdObject getAd(VideoAdCallMetadata metadata) {
        AdFetcher fetcher = new AdFetcher(VideoAdsSDK.mApplicationContext);
        String adResponse = MvidParserObject.getAdResponse();
        AdObject ad;
        if (adResponse.startsWith("http")) {
            List<AdObject> ads = fetcher.getAdObjects(metadata, adResponse);
            ad = ads.isEmpty() ? new AdObject(metadata, 1) : ads.get(0);
        } else {
            ad = fetcher.getAdObject(adResponse, null, metadata);
        }
        if (ad.getNetwork() != null) {
            MvidParserObject.setAdNetwork(ad.getNetwork());
        }
        AdStore.updateAdStore(ad, 0, 1, "preroll");
        return ad;
    }
}
