/*
 * Reports the text of a tapped history row to a SearchSettingsListener.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import java.lang.ref.WeakReference;

/**
 *View holder that handles {@link String} mapping.
 */
public final class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final SearchSettingsListener searchActivityListener;

    public SearchHistoryViewHolder(@NonNull View itemView,
                                   @NonNull WeakReference<SearchSettingsListener> listener) {
        super(itemView);
        // The weak reference is resolved once here, so from then on the holder keeps a strong
        // reference; if it was already cleared, clicks on this holder do nothing.
        searchActivityListener = listener.get();
    }

    @Override
    public final void onClick(View view) {
        if (searchActivityListener != null) {
            // The term comes from the title the adapter bound.
            String term = ((TextView) itemView
                    .findViewById(R.id.tv_search_history_title))
                    .getText().toString();
            searchActivityListener.onSettingsTermSelected(term);
        }
    }
}
