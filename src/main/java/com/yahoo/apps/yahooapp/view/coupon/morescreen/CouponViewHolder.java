/*
 * Base holder for coupon rows. It stores the pt analytics value and the view's Resources for
 * subclasses and requires them to implement bind. A click opens the details screen for the coupon
 * stored in the itemView tag and logs a list-tap event.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.coupondetails.CouponDetailsActivity;

public abstract class CouponViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    protected Resources resources;
    private final String ptParam;

    public abstract void bind(CouponItem couponItem);

    public CouponViewHolder(View itemView, String ptParam) {
        super(itemView);
        this.ptParam = ptParam;
        resources = itemView.getResources();
    }

    @Override
    public void onClick(View v) {
        // Depends on the subclass's bind having stored a CouponItem as the tag; any other tag
        // makes the click a no-op.
        Object tag = itemView.getTag();
        if (tag instanceof CouponItem) {
            CouponItem item = (CouponItem) tag;
            // Coupons with an empty url2 are neither opened nor logged.
            if (!TextUtils.isEmpty(item.getUrl2())) {
                itemView.getContext().startActivity(
                        CouponDetailsActivity.Companion.newIntent(
                                itemView.getContext(), item));
                String id = item.getDescription();
                // cpos is the adapter position at the time of the click, which is
                // RecyclerView.NO_POSITION if the holder is no longer bound.
                Analytics.event("coupon_list_tap").param("pt", ptParam).param("p_sec", "mail")
                        .param("sec", "Coupon_list").param("slk", id)
                        .param("cpos", getAdapterPosition()).send();
            }
        }
    }
}
