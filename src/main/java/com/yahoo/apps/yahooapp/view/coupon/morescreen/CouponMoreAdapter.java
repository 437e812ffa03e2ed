/*
 * Feeds a RecyclerView with one row per coupon section, and each row holds its own nested list of
 * coupons. The constructor fixes which sections exist and their order. updateSection later swaps
 * in fresh data for the section of matching type, and onBindViewHolder copies that section's
 * coupons into the row's inner adapter. The section type's enum ordinal serves as the view type,
 * and onCreateViewHolder maps it back to a holder for that type.
 */
package com.yahoo.apps.yahooapp.view.coupon.morescreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.coupon.CouponItem;
import com.yahoo.apps.yahooapp.view.coupon.CouponItemClickListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

public final class CouponMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "CouponMoreAdapter";

    /**
     * Holds at most one section per type, in display order; updateSection only replaces the first
     * match, so it depends on types being unique.
     */
    List<CouponSection> items;
    /**
     * An optional view that is hidden whenever a section update lands; nothing in this class shows
     * it again.
     */
    View emptyView;
    private final CouponItemClickListener clipListener;

    public CouponMoreAdapter(CouponItemClickListener clipListener,
                             boolean isStreamAndCouponV2Enabled) {
        this.clipListener = clipListener;
        items = new ArrayList<>();
        // With the flag on there are three rows, in the order clipped, expiring, top; with it off
        // only the top row exists.
        if (isStreamAndCouponV2Enabled) {
            items.add(new CouponSection(CouponSectionType.CLIPPED, new ArrayList<CouponItem>()));
            items.add(new CouponSection(CouponSectionType.EXPIRING, new ArrayList<CouponItem>()));
        }
        items.add(new CouponSection(CouponSectionType.TOP, new ArrayList<CouponItem>()));
    }

    public void updateSection(CouponSection item) {
        // Stays -1 when no section has the given type, for example a CLIPPED update while the flag
        // was off, and the update is then dropped without any notification.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == item.type) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            // Replaces the whole section object rather than merging coupons, then notifies only
            // that row so only it rebinds.
            items.set(position, item);
            notifyItemChanged(position);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CouponSectionType.CLIPPED.ordinal()) {
            View view = inflater.inflate(R.layout.item_more_coupon, parent, false);
            return new CouponSectionViewHolder(view,
                    clipListener,
                    CouponSectionType.CLIPPED);
        } else if (viewType == CouponSectionType.EXPIRING.ordinal()) {
            View view = inflater.inflate(R.layout.item_more_coupon, parent, false);
            return new CouponSectionViewHolder(view,
                    clipListener,
                    CouponSectionType.EXPIRING);
        } else if (viewType == CouponSectionType.TOP.ordinal()) {
            View view = inflater.inflate(R.layout.item_more_coupon, parent, false);
            return new CouponSectionViewHolder(view,
                    clipListener,
                    CouponSectionType.TOP);
        } else {
            // Unknown view types fall back to a clipped section holder
            View view = inflater.inflate(R.layout.item_more_coupon, parent, false);
            return new CouponSectionViewHolder(view,
                    clipListener,
                    CouponSectionType.CLIPPED);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponSectionViewHolder) {
            CouponSectionViewHolder sectionHolder = (CouponSectionViewHolder) holder;
            CouponSection section = items.get(position);
            // A section with no coupons shows the row's empty-state view instead.
            if (section.coupons.isEmpty()) {
                sectionHolder.setEmptyVisibility(View.VISIBLE);
            } else {
                sectionHolder.setEmptyVisibility(View.GONE);
            }
            sectionHolder.itemView.setTag(section);
            CouponListAdapter couponAdapter = sectionHolder.adapter;
            // The inner adapter gets a copy of the coupons rather than the section's own list;
            // notifyDataSetChanged then redraws the whole inner list.
            couponAdapter.items.clear();
            couponAdapter.items.addAll(section.coupons);
            couponAdapter.notifyDataSetChanged();
        } else {
            Log.debug(LOG_TAG, "onBindViewHolder: Viewholder does not match any more coupon"
                    + " view holder.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinals are the view types, so reordering or inserting enum constants changes the
        // mapping that onCreateViewHolder uses.
        return items.get(position).type.ordinal();
    }

    public enum CouponSectionType {
        CLIPPED,
        EXPIRING,
        TOP
    }
}
