package com.flurry.android.impl.ads.internal;

import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.HashSet;
import java.util.Set;

/**
 * The ads the user hid: their creatives are not shown again in this run of the app.
 */
public final class AdBlockManager {
    private static final AdBlockManager INSTANCE = new AdBlockManager();

    private final Set<String> blockedCreativeIds = new HashSet<>();

    private AdBlockManager() {
    }

    public static AdBlockManager getInstance() {
        return INSTANCE;
    }

    public synchronized void block(YahooNativeAdUnit adUnit) {
        if (adUnit.getCreativeId() != null) {
            blockedCreativeIds.add(adUnit.getCreativeId());
        }
    }

    public synchronized boolean isBlocked(String creativeId) {
        return creativeId != null && blockedCreativeIds.contains(creativeId);
    }
}
