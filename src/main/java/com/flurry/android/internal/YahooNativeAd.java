package com.flurry.android.internal;

import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.internal.YahooNativeAdResponseImpl;

import java.util.List;
import java.util.Map;

/**
 * A native ad request and, once fetched, its ad units by section.
 */
public interface YahooNativeAd {
    List<String> getAdUnitSections();

    List<String> getBucketIds();

    /** The ad formats the request blocks. */
    List<AdCapability> getAdCapabilities();

    String getYmadVersion();

    String getBCookie();

    String getUserAgent();

    String getPartnerId();

    String getPartnerCampaignId();

    boolean isReady();

    boolean isExpired();

    boolean isTileAd();

    YahooNativeAdResponseImpl getAdResponse();

    YahooNativeAdUnit getAdUnit(String adUnitSection, String unitId);

    void setFetchListener(FetchListener fetchListener);

    void setAuxiliaryFetchListener(AuxiliaryFetchListener auxiliaryFetchListener);

    void setOathAdTargeting(OathAdTargeting oathAdTargeting);

    OathAdTargeting getOathAdTargeting();

    Map<String, List<YahooNativeAdUnit>> getAdUnitsMap();

    boolean isVideoAd();

    void destroy();

    /**
     * Told the outcome of a fetch: the ad with its units, or the ad and an error code.
     */
    interface FetchListener {
        void onFetched(YahooNativeAd ad);

        void onError(YahooNativeAd ad, int errorCode);
    }

    /**
     * Told what happens to a fetch besides its outcome: that it waits (a code and why), or that the
     * cached ads are dropped because the user's consent changed.
     */
    interface AuxiliaryFetchListener {
        void delayedFetch(int code, String message);

        void clearingCacheDueToConsentChange();
    }
}
