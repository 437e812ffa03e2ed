/*
 * Pairs a section type with its list of coupons, and compares by value: two sections are equal
 * when their types are equal and their lists are equal.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import com.yahoo.apps.yahooapp.view.coupon.CouponItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CouponSection {

    final CouponMoreAdapter.CouponSectionType type;
    final List<CouponItem> coupons;

    public CouponSection(CouponMoreAdapter.CouponSectionType type, List<CouponItem> coupons) {
        this.type = type;
        this.coupons = coupons;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CouponSection) {
                CouponSection o = (CouponSection) other;
                // Intrinsics.areEqual treats two nulls as equal, so sections with null fields
                // still compare without throwing.
                if (Intrinsics.areEqual(type, o.type) && Intrinsics.areEqual(coupons, o.coupons)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        CouponMoreAdapter.CouponSectionType sectionType = this.type;
        // The hash is 31 times the type hash plus the list hash, using 0 for a null field, which
        // stays consistent with equals because both read the same two fields.
        int result = (sectionType != null ? sectionType.hashCode() : 0) * 31;
        List<CouponItem> couponList = this.coupons;
        return result + (couponList != null ? couponList.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MoreCouponCardItem(type=" + this.type + ", coupons=" + this.coupons + ")";
    }
}
