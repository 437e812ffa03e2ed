/*
 * Carries a coupon notification's title, display time text and logo image URLs, and reports
 * ViewType.COUPON's ordinal as its view type.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

import java.util.List;

public final class CouponItem extends NotificationItem {
    final String couponTitle;
    private final String timeString;
    /**
     * The list may hold empty strings; the coupon holder filters those out before loading any
     * logo.
     */
    final List<String> imageUrls;

    public CouponItem(
            @NonNull String uuid,
            @NonNull String couponTitle,
            long timestamp,
            @NonNull String timeString,
            @NonNull List<String> imageUrls) {
        super(uuid, timestamp);
        this.couponTitle = couponTitle;
        this.timeString = timeString;
        this.imageUrls = imageUrls;
    }

    @Override
    public final int getViewType() {
        return ViewType.COUPON.ordinal();
    }
}
