/*
 * A view item pairing a non-null id with a native ad unit, which is stored as given and not
 * null-checked.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import com.flurry.android.internal.YahooNativeAdUnit;

import kotlin.jvm.internal.Intrinsics;

public final class AdItem extends ViewItem {
    public final YahooNativeAdUnit nativeAdUnit;

    public AdItem(String id, YahooNativeAdUnit nativeAdUnit) {
        super(id);
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.nativeAdUnit = nativeAdUnit;
    }
}
