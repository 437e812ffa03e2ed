/*
 * Callback for a tap on a coupon, given the item and its list position.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import androidx.annotation.NonNull;

public interface CouponItemClickListener
{
    void onItemClick(@NonNull CouponItem coupon, int position);
}
