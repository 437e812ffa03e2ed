/*
 * Stream entry carrying a list of coupons, with its view type and key both taken from the COUPON
 * module type.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import java.util.List;

public final class CouponListSection extends StreamItem
{
    public CouponListSection(@NonNull final List<? extends CouponItem> coupons)
    {
        // Stores the given list itself, not a copy; the unchecked cast lets a list of a CouponItem
        // subtype be kept as is.
        this.coupons = (List<CouponItem>) coupons;
    }

    @Override
    public final int getViewType() {
        // The view type is the COUPON ordinal, so it changes if the ModuleType constants are
        // reordered.
        return ModuleManager.ModuleType.COUPON.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.COUPON.name();
    }

    final List<CouponItem> coupons;
}
