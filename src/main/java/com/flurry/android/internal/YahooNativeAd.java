package com.flurry.android.internal;

import java.util.List;
import java.util.Map;

/**
 * A native ad request and, once fetched, its ad units by section.
 */
public interface YahooNativeAd {
    List<String> getAdUnitSections();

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
