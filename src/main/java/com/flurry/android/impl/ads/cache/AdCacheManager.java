package com.flurry.android.impl.ads.cache;

import com.flurry.android.internal.YahooNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads fetched ahead for each ad space. destroy drops and destroys them all, as when the user's
 * consent changes and ads fetched under the old consent may no longer be shown.
 */
public final class AdCacheManager {
    private final Map<String, List<YahooNativeAd>> adsBySpace = new HashMap<>();

    public synchronized void destroy() {
        for (List<YahooNativeAd> ads : adsBySpace.values()) {
            for (YahooNativeAd ad : new ArrayList<>(ads)) {
                ad.destroy();
            }
        }
        adsBySpace.clear();
    }
}
