/*
 * Adapts a list of coupons to a RecyclerView, so subclasses only build the holder for each view
 * type. Creation and binding are passed on to the coupon-typed hooks, and binding hands the item
 * at the position to the holder's bindItem.
 */
package com.yahoo.apps.yahooapp.view.coupon;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCouponAdapter extends RecyclerView.Adapter
{
    /**
     * The adapter owns this list; setCoupons replaces its contents, never the reference.
     */
    protected List<CouponItem> coupons = new ArrayList<>();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because holders made by onCreateViewHolder here come from
        // onCreateCouponViewHolder.
        onBindCouponViewHolder((CouponViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
    {
        return onCreateCouponViewHolder(parent, viewType);
    }

    public final void setCoupons(@NonNull final List<? extends CouponItem> coupons)
    {
        // Clearing and then copying means later changes to the caller's list do not show until
        // setCoupons runs again, and the full data-set notification redraws every row.
        this.coupons.clear();
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() { return coupons.size(); }

    public void onBindCouponViewHolder(@NonNull final CouponViewHolder holder, final int position)
    {
        final CouponItem coupon = coupons.get(position);
        holder.bindItem(coupon);
    }

    public abstract CouponViewHolder onCreateCouponViewHolder(@NonNull final ViewGroup parent, final int viewType);
}
