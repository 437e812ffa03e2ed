package com.flurry.android.ymadlite.ad;

import android.content.Context;

import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.adobject.YahooNativeAdImpl;
import com.flurry.android.internal.YahooNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds native ad requests and fetches them: each is a native ad object that asks the ad server
 * (ad_server_url) for its sections once the consent manager lets it, and tells its fetch listener,
 * on the main thread, its ad units or why none came (error 20 when no ad fills it).
 */
public final class YahooNativeAdManager {
    /** Error code passed to {@link YahooNativeAd.FetchListener#onError} when no ad fills a request. */
    public static final int ERROR_UNFILLED = 20;

    private static final YahooNativeAdManager INSTANCE = new YahooNativeAdManager();

    private YahooNativeAdManager() {
    }

    public static YahooNativeAdManager getInstance() {
        return INSTANCE;
    }

    /** An ad this manager did not build is ignored. */
    public void fetchAd(final YahooNativeAd ad) {
        if (ad instanceof YahooNativeAdImpl) {
            ((YahooNativeAdImpl) ad).fetchAd();
        }
    }

    public static final class YahooNativeAdBuilder {
        private final YahooNativeAdImpl ad;
        private final List<AdCapability> blockedCapabilities = new ArrayList<>();

        public YahooNativeAdBuilder(Context context) {
            ad = new YahooNativeAdImpl(context);
        }

        public YahooNativeAdBuilder setBucketIds(List<String> bucketIds) {
            ad.setBucketIds(new ArrayList<>(bucketIds));
            return this;
        }

        public YahooNativeAdBuilder setAdUnitSections(List<String> sections) {
            ad.setAdUnitSections(new ArrayList<>(sections));
            return this;
        }

        public YahooNativeAdBuilder setFetchListener(YahooNativeAd.FetchListener listener) {
            ad.setFetchListener(listener);
            return this;
        }

        public YahooNativeAdBuilder blockAdCapability(AdCapability capability) {
            blockedCapabilities.add(capability);
            return this;
        }

        public YahooNativeAd build() {
            ad.setAdCapabilities(blockedCapabilities);
            return ad;
        }
    }
}
