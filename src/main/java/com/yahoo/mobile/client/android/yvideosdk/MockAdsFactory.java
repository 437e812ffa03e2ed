package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;

/**
 * The point where test builds put their own ads in place of the ad server's answer. This build
 * carries no test ads, so each answer goes on as the server gave it.
 */
public final class MockAdsFactory {

    private MockAdsFactory() {
    }

    public static VideoAdCallResponseContainer getMockPreRollAds(VideoAdCallResponseContainer adCallResponse) {
        return adCallResponse;
    }

    public static VideoAdCallResponseContainer getMockMidRollAds(VideoAdCallResponseContainer adCallResponse, Integer adPosition) {
        return adCallResponse;
    }

    public static VideoAdCallResponseContainer getMockLiveMidRollAds(VideoAdCallResponseContainer adCallResponse) {
        return adCallResponse;
    }
}
