/*
 * Feeds the notification center's RecyclerView from a list that is always replaced as a whole
 * through setItems. Each item reports its own view type, and onCreateViewHolder turns that number
 * back into a holder and layout by comparing it with ViewType ordinals. Binding casts each holder
 * to NotificationViewHolder and passes it the position and item. emptyView is a loading indicator
 * that setItems and hideEmptyView hide.
 */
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

public final class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list, so getItemCount is 0 until setItems is called.
     */
    @NotNull
    private List<? extends NotificationItem> items = (List) EmptyList.INSTANCE;
    // Loading indicator, hidden once items arrive
    View emptyView;

    /**
     * Item view types are compared against these ordinals, so reordering or inserting constants
     * changes which holder each stored type value selects.
     */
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
        // The type comes from the item itself rather than from its position.
        return this.items.get(i).getViewType();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        // NEWS, MORNING_BRIEF and SPECIAL_COVERAGE share one layout but get different holders;
        // ERROR and any unmatched value fall through to EmptyViewHolder with the error layout.
        if (i == ViewType.HEADER.ordinal()) {
            viewHolder = new HeaderViewHolder(from.inflate(R.layout.item_notificationcenter_header, viewGroup, false));
        } else if (i == ViewType.NEWS.ordinal()) {
            viewHolder = new NewsViewHolder(from.inflate(R.layout.item_notificationcenter_news, viewGroup, false));
        } else if (i == ViewType.TECHCRUNCH_NEWS.ordinal()) {
            viewHolder = new NotificationItemViewHolder(from.inflate(R.layout.item_notificationcenter_techcrunch_news, viewGroup, false));
        } else if (i == ViewType.MORNING_BRIEF.ordinal()) {
            viewHolder = new MorningBriefViewHolder(from.inflate(R.layout.item_notificationcenter_news, viewGroup, false));
        } else if (i == ViewType.SPECIAL_COVERAGE.ordinal()) {
            viewHolder = new SpecialCoverageViewHolder(from.inflate(R.layout.item_notificationcenter_news, viewGroup, false));
        } else if (i == ViewType.COUPON.ordinal()) {
            viewHolder = new CouponViewHolder(from.inflate(R.layout.item_notificationcenter_coupon, viewGroup, false));
        } else if (i == ViewType.DOTD.ordinal()) {
            viewHolder = new DotdViewHolder(from.inflate(R.layout.item_notificationcenter_dotd, viewGroup, false));
        } else if (i == ViewType.VOTD.ordinal()) {
            viewHolder = new VotdViewHolder(from.inflate(R.layout.item_notificationcenter_votd, viewGroup, false));
        } else {
            viewHolder = new EmptyViewHolder(from.inflate(R.layout.item_notificationcenter_error, viewGroup, false));
        }
        return viewHolder;
    }

    /**
     * The cast requires every holder built above to be a NotificationViewHolder; any other holder
     * fails here with ClassCastException.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((NotificationViewHolder) viewHolder).bind(i, this.items.get(i));
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Only the deal-of-the-day holder cancels its Glide load on recycle, so a late image does
        // not land in a reused row.
        if (viewHolder instanceof DotdViewHolder) {
            DotdViewHolder dotdViewHolder = (DotdViewHolder) viewHolder;
            Glide.with(dotdViewHolder.itemView).clear(dotdViewHolder.dealImageView);
        }
    }

    /**
     * Stores the caller's list reference and rebinds every row. The loading view is hidden even
     * when the new list is empty.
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
     * Hides the loading view without changing items or notifying the list.
     */
    public final void hideEmptyView() {
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
