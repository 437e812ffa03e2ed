package com.flurry.android.ymadlite.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds native ad requests and fetches them. The ad server is not part of this build: its
 * stand-in answers every request as unfilled, on the main thread, so callers run their no-ad
 * and retry paths.
 */
public final class YahooNativeAdManager {
    /** Error code passed to {@link YahooNativeAd.FetchListener#onError} when no ad fills a request. */
    public static final int ERROR_UNFILLED = 20;

    private static final YahooNativeAdManager INSTANCE = new YahooNativeAdManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private YahooNativeAdManager() {
    }

    public static YahooNativeAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * A destroyed ad, or one without a listener, is dropped without a callback.
     */
    public void fetchAd(final YahooNativeAd ad) {
        if (!(ad instanceof NativeAdRequest)) {
            return;
        }
        final NativeAdRequest request = (NativeAdRequest) ad;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                YahooNativeAd.FetchListener listener = request.fetchListener;
                if (listener != null && !request.destroyed) {
                    listener.onError(request, ERROR_UNFILLED);
                }
            }
        });
    }

    public static final class YahooNativeAdBuilder {
        private final NativeAdRequest request;

        public YahooNativeAdBuilder(Context context) {
            request = new NativeAdRequest();
        }

        public YahooNativeAdBuilder setBucketIds(List<String> bucketIds) {
            request.bucketIds = new ArrayList<>(bucketIds);
            return this;
        }

        public YahooNativeAdBuilder setAdUnitSections(List<String> sections) {
            request.adUnitSections = new ArrayList<>(sections);
            return this;
        }

        public YahooNativeAdBuilder setFetchListener(YahooNativeAd.FetchListener listener) {
            request.fetchListener = listener;
            return this;
        }

        public YahooNativeAdBuilder blockAdCapability(AdCapability capability) {
            request.blockedCapabilities.add(capability);
            return this;
        }

        public YahooNativeAd build() {
            return request;
        }
    }

    /**
     * One request: the sections and buckets asked for, the formats blocked, and the units that
     * came back for each section.
     */
    private static final class NativeAdRequest implements YahooNativeAd {
        private List<String> adUnitSections = Collections.emptyList();
        private List<String> bucketIds = Collections.emptyList();
        private final Set<AdCapability> blockedCapabilities = EnumSet.noneOf(AdCapability.class);
        private final Map<String, List<YahooNativeAdUnit>> adUnitsMap = new HashMap<>();
        private YahooNativeAd.FetchListener fetchListener;
        private volatile boolean destroyed;

        @Override
        public List<String> getAdUnitSections() {
            return adUnitSections;
        }

        @Override
        public Map<String, List<YahooNativeAdUnit>> getAdUnitsMap() {
            return adUnitsMap;
        }

        @Override
        public boolean isVideoAd() {
            for (List<YahooNativeAdUnit> units : adUnitsMap.values()) {
                for (YahooNativeAdUnit unit : units) {
                    if (unit.isVideoAd()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void destroy() {
            destroyed = true;
            fetchListener = null;
            adUnitsMap.clear();
        }
    }
}
