/*
 * A RecyclerView adapter that shows CouponDetailsItem rows, where each row's own view type picks
 * one of three layouts and holder classes. setData replaces the backing list and redraws
 * everything. getItemViewType returns the ordinal of the row's viewType, onCreateViewHolder maps
 * that ordinal back to a layout and holder, and onBindViewHolder binds the item at the same
 * position. The click listener given to the constructor is handed to CouponDetailsViewHolder and
 * ExpiringCouponViewHolder, while TopCouponViewHolder is built without it.
 */
package com.yahoo.apps.yahooapp.view.coupon.coupondetails;

import com.yahoo.apps.yahooapp.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.ExpiringCouponViewHolder;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponViewHolder;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.TopCouponViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CouponDetailsAdapter extends RecyclerView.Adapter {
    private final CouponItemClickListener clickListener;
    /**
     * The adapter owns this list; setData refills it in place, so the reference never changes and
     * every position lookup reads from it.
     */
    final List<CouponDetailsItem> items = (List) new ArrayList();
    View headerView;

    /**
     * Ordinals of these constants are the int view types, produced in getItemViewType and matched
     * in onCreateViewHolder, so both sides must keep using ordinal().
     */
    public enum CouponViewType {
        HEADER_COUPON,
        SINGLE_INBOX_COUPON,
        SINGLE_TOP_COUPON
    }

    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public CouponDetailsAdapter(final CouponItemClickListener clickListener) {
        super();
        // A null listener throws here, before anything is stored.
        Intrinsics.checkParameterIsNotNull(clickListener, "clipListener");
        this.clickListener = clickListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Every holder built in onCreateViewHolder is a CouponViewHolder, so this cast holds.
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        // Position indexes items directly, which holds because getItemCount reports items.size().
        couponViewHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view;
        CouponViewHolder couponViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each branch turns an ordinal back into a layout, e.g. SINGLE_INBOX_COUPON (ordinal 1)
        // inflates the expiring-coupon layout into an ExpiringCouponViewHolder.
        if (viewType == CouponViewType.HEADER_COUPON.ordinal()) {
            view = inflater.inflate(R.layout.item_single_header_coupon, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…er_coupon, parent, false)");
            Object ref = clickListener;
            couponViewHolder = (CouponViewHolder) new CouponDetailsViewHolder(view, (CouponItemClickListener) ref, "utility");
        } else if (viewType == CouponViewType.SINGLE_INBOX_COUPON.ordinal()) {
            view = inflater.inflate(R.layout.item_more_single_expiring_coupon, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…ng_coupon, parent, false)");
            Object ref = clickListener;
            couponViewHolder = (CouponViewHolder) new ExpiringCouponViewHolder(view, (CouponItemClickListener) ref, "utility");
        } else if (viewType == CouponViewType.SINGLE_TOP_COUPON.ordinal()) {
            view = inflater.inflate(R.layout.item_more_single_top_coupon, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…op_coupon, parent, false)");
            // The top-coupon holder receives no click listener, only the view and the page tag.
            couponViewHolder = (CouponViewHolder) new TopCouponViewHolder(view, "utility");
        } else {
            // Any unknown view type falls back to the same layout and holder as HEADER_COUPON.
            view = inflater.inflate(R.layout.item_single_header_coupon, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…er_coupon, parent, false)");
            Object ref = clickListener;
            couponViewHolder = (CouponViewHolder) new CouponDetailsViewHolder(view, (CouponItemClickListener) ref, "utility");
        }
        return (RecyclerView.ViewHolder) couponViewHolder;
    }

    /**
     * Replaces the rows with the given items, in display order, and redraws the list.
     */
    public final void setData(List<CouponDetailsItem> data) {
        // A null data list makes addAll throw after clear has already emptied items.
        items.clear();
        items.addAll(data);
        // No diff is computed, so every visible row is rebound after each call.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, an item with SINGLE_TOP_COUPON yields 2, which onCreateViewHolder maps to
        // the top-coupon layout.
        return this.items.get(position).viewType.ordinal();
    }
}
