/*
 * Wraps a CouponItem together with a CouponDetailsAdapter view type, copying the wrapped coupon's
 * fields into its own inherited fields so the row can be bound like any other coupon. The view
 * type decides which layout and holder the adapter uses for it.
 */
package com.yahoo.apps.yahooapp.view.coupon.coupondetails;

import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponType;

import kotlin.jvm.internal.Intrinsics;

public final class CouponDetailsItem extends CouponItem {
    /**
     * Read by CouponDetailsAdapter.getItemViewType to choose the row's layout.
     */
    CouponDetailsAdapter.CouponViewType viewType;
    private final CouponItem coupon;

    public CouponDetailsItem(final CouponDetailsAdapter.CouponViewType viewType, CouponItem coupon) {
        super();
        Intrinsics.checkParameterIsNotNull(viewType, "viewType");
        Intrinsics.checkParameterIsNotNull(coupon, "coupon");
        this.viewType = viewType;
        this.coupon = coupon;
        // Each "<set-?>" check throws on null, so a coupon with a null value in any of these
        // string fields fails construction partway through.
        String str = coupon.getUrl2();
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.url = str;
        str = coupon.getDescription();
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.description = str;
        str = coupon.getCouponId();
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.couponId = str;
        str = coupon.imageUrl;
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.imageUrl = str;
        str = coupon.providerImageUrl;
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.providerImageUrl = str;
        str = coupon.getExpiresAt();
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.expiresAt = str;
        str = coupon.getExpiresText();
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.expiresText = str;
        str = coupon.providerName;
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.providerName = str;
        // saved is copied, so toggling it on this item afterwards does not change the wrapped
        // coupon, nor the reverse.
        this.saved = coupon.saved;
        CouponType type = coupon.getType();
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }
}
