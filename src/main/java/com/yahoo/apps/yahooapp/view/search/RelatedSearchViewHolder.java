/*
 * Turns a tap on a related-search row into a new search submission, registering itself as the
 * row's click handler in the constructor.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;


import java.lang.ref.WeakReference;

/**
 * View holder that allows resubmitting, the web search related search term.
 */
public final class RelatedSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final WeakReference<SearchActivityListener> searchActivityListener;

    public RelatedSearchViewHolder(@NonNull View itemView,
                                   @NonNull WeakReference<SearchActivityListener> listener) {
        super(itemView);
        searchActivityListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The weak reference is resolved on each click; if the listener has been collected, the
        // tap is ignored.
        SearchActivityListener listener = searchActivityListener.get();
        if (listener != null) {
            // The term is read back from the label the adapter filled, so it matches what the row
            // shows.
            String term = ((AppCompatTextView) itemView
                    .findViewById(R.id.tv_related_search_term))
                    .getText().toString();
            listener.onSearchSubmitted(term);
        }
    }
}
