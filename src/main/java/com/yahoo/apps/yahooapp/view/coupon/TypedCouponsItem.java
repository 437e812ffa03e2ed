/*
 * Value pairing a coupon type with its list of coupons, with field-wise equality, hashing and text
 * form.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import androidx.annotation.NonNull;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TypedCouponsItem
{
    public final CouponType type;
    public final List<CouponItem> coupons;

    public TypedCouponsItem(@NonNull final CouponType type, @NonNull final List<CouponItem> coupons)
    {
        this.type = type;
        this.coupons = coupons;
    }

    @Override
    public final boolean equals(final Object o)
    {
        // The same reference is equal at once; otherwise both type and list must match. List
        // equality compares CouponItems, which do not override equals, so the lists must hold the
        // same items by reference.
        if (this != o) {
            if (o instanceof TypedCouponsItem) {
                final TypedCouponsItem item = (TypedCouponsItem) o;
                if (Intrinsics.areEqual(type, item.type) && Intrinsics.areEqual(coupons, item.coupons)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        CouponType couponType = type;
        // Example: GROUPON with an empty list gives GROUPON.hashCode() * 31 + 1, since an empty
        // List hashes to 1; a null part counts as 0.
        int result = (couponType != null ? couponType.hashCode() : 0) * 31;
        List<CouponItem> couponList = coupons;
        return result + (couponList != null ? couponList.hashCode() : 0);
    }

    @Override
    public final String toString()
    {
        return "TypedCouponsItem(type=" + type + ", coupons=" + coupons + ")";
    }
}
