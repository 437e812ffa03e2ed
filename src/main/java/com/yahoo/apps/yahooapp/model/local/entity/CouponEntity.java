/*
 * Holds one coupon as a mutable, serializable record with public fields, plus value-based equals,
 * hashCode and toString over all eight of them. The public no-arg constructor chains through the
 * private single-argument one into the full constructor, so a default instance has every string
 * set to an empty string and clipped false, never null.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class CouponEntity implements Serializable {

    public CouponEntity(String couponId, String url, String description, String price,
                        String provider, String imageUrl, String expiresAt, boolean clipped) {
        this.couponId = couponId;
        this.url = url;
        this.description = description;
        this.price = price;
        this.provider = provider;
        this.imageUrl = imageUrl;
        this.expiresAt = expiresAt;
        this.clipped = clipped;
    }

    private CouponEntity(String couponId) {
        this(couponId, "", "", "", "", "", "", false);
    }

    public CouponEntity() {
        this("");
    }

    public String couponId;
    public String url;
    public String description;
    public String price;
    public String provider;
    public String imageUrl;
    public String expiresAt;
    public boolean clipped;

    public static final Companion Companion = new Companion();

    /**
     * Equality covers every field including clipped, so the same coupon compares unequal to its
     * earlier copy once its clipped flag changes.
     */
    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof CouponEntity) {
            CouponEntity coupon = (CouponEntity) other;
            return Intrinsics.areEqual(couponId, coupon.couponId) && Intrinsics.areEqual(url, coupon.url)
                    && Intrinsics.areEqual(description, coupon.description)
                    && Intrinsics.areEqual(price, coupon.price) && Intrinsics.areEqual(provider, coupon.provider)
                    && Intrinsics.areEqual(imageUrl, coupon.imageUrl)
                    && Intrinsics.areEqual(expiresAt, coupon.expiresAt) && clipped == coupon.clipped;
        }

        return false;
    }

    /**
     * Folds the fields in the same order equals compares them, 31 * result + fieldHash each time.
     * Because the fields are public and mutable, changing one after the object has been placed in
     * a hash-based set or used as a map key changes its hash, and that entry can no longer be
     * found.
     */
    @Override public int hashCode() {
        int result = couponId != null ? couponId.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (expiresAt != null ? expiresAt.hashCode() : 0);
        result = 31 * result + (clipped ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "CouponEntity(couponId=" + couponId + ", url=" + url + ", description=" + description
                + ", price=" + price + ", provider=" + provider + ", imageUrl=" + imageUrl
                + ", expiresAt=" + expiresAt + ", clipped=" + clipped + ")";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
