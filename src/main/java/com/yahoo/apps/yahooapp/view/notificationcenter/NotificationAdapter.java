package com.yahoo.apps.yahooapp.view.notificationcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.notificationcenter.newsitems.NotificationItemViewHolder;

import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Items start as an empty list, so counts and binds are valid before the first setItems.
 */
public final class NotificationAdapter extends RecyclerView.Adapter {
    @NotNull
    private List<? extends NotificationItem> items = (List) EmptyList.INSTANCE;
    // Loading indicator, hidden once items arrive
    View emptyView;

    public enum ViewType {
        HEADER,
        NEWS,
        TECHCRUNCH_NEWS,
        MORNING_BRIEF,
        SPECIAL_COVERAGE,
        COUPON,
        DOTD,
        VOTD,
        ERROR
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The view type is the item's ViewType ordinal, and onCreateViewHolder matches on
        // ordinals. Reordering the enum changes these values. Any unmatched value gets the error
        // layout.
        return this.items.get(i).getViewType();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder headerViewHolder;
        if (i == ViewType.HEADER.ordinal()) {
            View inflate = from.inflate(R.layout.item_notificationcenter_header, viewGroup, false);
            headerViewHolder = new HeaderViewHolder(inflate);
        } else if (i == ViewType.NEWS.ordinal()) {
            View inflate2 = from.inflate(R.layout.item_notificationcenter_news, viewGroup, false);
            headerViewHolder = new NewsViewHolder(inflate2);
        } else if (i == ViewType.TECHCRUNCH_NEWS.ordinal()) {
            View inflate3 = from.inflate(R.layout.item_notificationcenter_techcrunch_news, viewGroup, false);
            headerViewHolder = new NotificationItemViewHolder(inflate3);
        } else if (i == ViewType.MORNING_BRIEF.ordinal()) {
            // MORNING_BRIEF and SPECIAL_COVERAGE reuse the news layout but bind through their own
            // holders.
            View inflate4 = from.inflate(R.layout.item_notificationcenter_news, viewGroup, false);
            headerViewHolder = new MorningBriefViewHolder(inflate4);
        } else if (i == ViewType.SPECIAL_COVERAGE.ordinal()) {
            View inflate5 = from.inflate(R.layout.item_notificationcenter_news, viewGroup, false);
            headerViewHolder = new SpecialCoverageViewHolder(inflate5);
        } else if (i == ViewType.COUPON.ordinal()) {
            View inflate6 = from.inflate(R.layout.item_notificationcenter_coupon, viewGroup, false);
            headerViewHolder = new CouponViewHolder(inflate6);
        } else if (i == ViewType.DOTD.ordinal()) {
            View inflate7 = from.inflate(R.layout.item_notificationcenter_dotd, viewGroup, false);
            headerViewHolder = new DotdViewHolder(inflate7);
        } else if (i == ViewType.VOTD.ordinal()) {
            View inflate8 = from.inflate(R.layout.item_notificationcenter_votd, viewGroup, false);
            headerViewHolder = new VotdViewHolder(inflate8);
        } else {
            View inflate9 = from.inflate(R.layout.item_notificationcenter_error, viewGroup, false);
            headerViewHolder = new EmptyViewHolder(inflate9);
        }
        return headerViewHolder;
    }

    /**
     * Every holder created above must implement NotificationViewHolder, or this cast throws.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((NotificationViewHolder) viewHolder).bind(i, this.items.get(i));
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Clearing the deal image request stops a recycled holder from finishing an old load into
        // its view.
        if (viewHolder instanceof DotdViewHolder) {
            DotdViewHolder dotdViewHolder = (DotdViewHolder) viewHolder;
            Glide.with(dotdViewHolder.itemView).clear(dotdViewHolder.dealImageView);
        }
    }

    /**
     * Keeps the given list itself, with no copy, and redraws everything. The loading text is
     * hidden even when the list is empty.
     */
    public final void setItems(@NotNull List<? extends NotificationItem> list) {
        this.items = list;
        notifyDataSetChanged();
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading text without touching the items.
     */
    public final void hideEmptyView() {
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
