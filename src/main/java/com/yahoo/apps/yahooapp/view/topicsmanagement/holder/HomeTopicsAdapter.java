/*
 * Recycler adapter for the home topics list that picks a row layout from each item's own type.
 * Items with EDIT_ICON_TYPE get the edit layout and a SectionViewHolder. Every other type,
 * including RECOMMENDED_FINANCE_TYPE, gets the home topic layout and a TopicsItemViewHolder built
 * with the view model factory and account manager from the constructor. Binding hands the item at
 * each position to its holder, and recycling calls unbind on it.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

public final class HomeTopicsAdapter extends TopicsBaseAdapter {

    private final ViewModelProvider.Factory viewModelFactory;
    private final YahooAccountManager accountManager;

    @Override
    public final int getItemViewType(int position) {
        // The value returned here is the viewType that onCreateViewHolder receives. Any value
        // other than the edit icon ordinal falls through to a topic row.
        return items.get(position).getType();
    }

    @Override
    public final TopicsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicsBaseViewHolder viewHolder;
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The check compares against ordinal(), not the enum's type field. As declared, the two
        // are equal for all three constants, so EDIT_ICON_TYPE matches 2.
        if (viewType == ViewType.EDIT_ICON_TYPE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_edit_item, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t.topics_edit_item, null)");
            viewHolder = new SectionViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_home_item, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t.topics_home_item, null)");
            viewHolder = new TopicsItemViewHolder(view, viewModelFactory, accountManager);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(TopicsBaseViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        TopicsBaseItem topicsBaseItem = items.get(position);
        // Reads the list last given to setItems directly. The position is expected to be below the
        // size that getItemCount reports.
        holder.bind(topicsBaseItem);
    }

    @Override
    public final void onViewRecycled(TopicsBaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Each holder that RecyclerView recycles gets unbind before it is bound to another item.
        holder.unbind();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public HomeTopicsAdapter(ViewModelProvider.Factory viewModelFactory, YahooAccountManager accountManager) {
        Intrinsics.checkParameterIsNotNull(viewModelFactory, "viewModelFactory");
        Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
        this.viewModelFactory = viewModelFactory;
        this.accountManager = accountManager;
    }
}
