/*
 * Extends BaseCouponAdapter with a holder factory that ignores viewType and always inflates the
 * single-coupon layout into a SingleCouponViewHolder; item count and binding come from the base
 * class.
 */
package com.yahoo.apps.yahooapp.view.coupon.single;

import com.yahoo.apps.yahooapp.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.apps.yahooapp.view.coupon.BaseCouponAdapter;
import com.yahoo.apps.yahooapp.view.coupon.CouponViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class SingleCouponAdapter extends BaseCouponAdapter {
    @Override
    public final CouponViewHolder onCreateCouponViewHolder(final ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Passing false defers attaching to RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_coupon, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…le_coupon, parent, false)");
        return new SingleCouponViewHolder(view);
    }
}
