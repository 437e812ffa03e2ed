/*
 * Shows related search terms as rows whose text comes from each entity's text field. Every holder
 * it creates gets the same weak listener reference passed in at construction, so the adapter never
 * keeps the listener alive itself. Clicking a row resubmits its term through that listener.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.entity.WebSearchRelatedResultEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that maps {@link WebSearchRelatedResultEntity} with {@link RelatedSearchViewHolder}.
 */
public final class RelatedSearchAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in onBindViewHolder; its size is the item count.
     */
    final List<WebSearchRelatedResultEntity> items = new ArrayList<>();
    private final WeakReference<SearchActivityListener> searchActivityListener;

    public RelatedSearchAdapter(@NonNull WeakReference<SearchActivityListener>
                                        weakSearchActivityListener) {
        this.searchActivityListener = weakSearchActivityListener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_related_search,
                parent,
                false);
        // The holder receives the reference, not the listener, and resolves it only when clicked.
        return new RelatedSearchViewHolder(view, searchActivityListener);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RelatedSearchViewHolder viewHolder = (RelatedSearchViewHolder) holder;
        // Only the label text is set here; click handling is wired in the holder when it is
        // created.
        WebSearchRelatedResultEntity entity = items.get(position);
        ((AppCompatTextView) viewHolder.itemView
                .findViewById(R.id.tv_related_search_term))
                .setText(entity.text);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
