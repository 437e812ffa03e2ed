/*
 * Recycler adapter for the topics management list that chooses among three row kinds by each
 * item's type. Edit icon items get the edit layout with a SectionViewHolder. Recommended finance
 * items get the finance layout with a FinanceTopicViewHolder. All other types, such as TOPIC_TYPE
 * from TrendingItem, get the home topic layout with a TopicsItemViewHolder. Binding, recycling and
 * item count work over the list held by TopicsBaseAdapter.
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

public final class TopicsManagementAdapter extends TopicsBaseAdapter {

    private final ViewModelProvider.Factory viewModelFactory;
    private final YahooAccountManager accountManager;

    @Override
    public final int getItemViewType(int position) {
        // Whatever getType returns for the item becomes the viewType passed to onCreateViewHolder
        // below.
        return items.get(position).getType();
    }

    @Override
    public final TopicsBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        TopicsBaseViewHolder viewHolder;
        if (viewType == ViewType.EDIT_ICON_TYPE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_edit_item, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…t.topics_edit_item, null)");
            viewHolder = new SectionViewHolder(view);
        } else if (viewType == ViewType.RECOMMENDED_FINANCE_TYPE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_home_finance_recommended_item, null);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…e_recommended_item, null)");
            viewHolder = new FinanceTopicViewHolder(view, viewModelFactory);
        }
        else {
            // TOPIC_TYPE and any other value land here, so an unexpected type still gets a topic
            // row and never a null holder.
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
        // Works over the list last given to setItems; the position must stay below getItemCount.
        holder.bind(topicsBaseItem);
    }

    @Override
    public final void onViewRecycled(TopicsBaseViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Runs when RecyclerView recycles a row, before the holder is bound to another item.
        holder.unbind();
    }

    @Override
    public final int getItemCount() {
        // With no items set, this returns zero and no rows are created.
        return items.size();
    }

    public TopicsManagementAdapter(ViewModelProvider.Factory viewModelFactory, YahooAccountManager accountManager) {
        Intrinsics.checkParameterIsNotNull(viewModelFactory, "viewModelFactory");
        Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
        this.viewModelFactory = viewModelFactory;
        this.accountManager = accountManager;
    }
}
