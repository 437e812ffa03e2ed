/*
 * Lists past search terms as plain text rows. The constructor wraps the listener in a weak
 * reference, and every created holder receives that same reference. Each bind sets the row text
 * and makes the holder the row's click handler, so tapping a row reports its term to the listener.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *Adapter that maps {@link String} to {@link SearchHistoryViewHolder}.
 */
public final class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Plain strings read by position; duplicate strings show as separate rows.
     */
    final List<String> items = new ArrayList<>();

    private final WeakReference<SearchSettingsListener> searchSettingsListener;

    public SearchHistoryAdapter(@NonNull SearchSettingsListener
                                        searchSettingsActivityListener) {
        searchSettingsListener = new WeakReference<>(searchSettingsActivityListener);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_history, parent, false);
        return new SearchHistoryViewHolder(view, searchSettingsListener);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
        String entity = items.get(position);
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_search_history_title))
                .setText(entity);
        viewHolder.itemView.setOnClickListener(null);
        // The holder's constructor registers no click handler, so this line is what makes rows
        // clickable.
        viewHolder.itemView.setOnClickListener(viewHolder);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
