/*
 * Shows search suggestions as rows with a label and an icon. Each bind tags the row with its
 * SearchSuggestion, sets the term text and picks the icon by suggestion type. HISTORY rows get a
 * delete icon whose clicks go to a consumer built from the holder and the item; every other type
 * gets no icon and no click listener. The listener is held strongly and passed to each holder.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.view.SearchSuggestion;
import com.yahoo.apps.yahooapp.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that displays a list of {@link SearchSuggestion}s. Note: This is custom and not a
 * {@link android.widget.ListAdapter}.
 */
public final class SearchSuggestionRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Read by position; the adapter never modifies it.
     */
    final List<SearchSuggestion> suggestions = new ArrayList<>();
    private final SearchActivityListener searchActivityListener;

    public SearchSuggestionRecyclerAdapter(@NonNull SearchActivityListener searchActivityListener) {
        this.searchActivityListener = searchActivityListener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_suggestion,
                parent,
                false);
        return new SearchSuggestionViewHolder(view, searchActivityListener);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchSuggestionViewHolder viewHolder = (SearchSuggestionViewHolder) holder;
        SearchSuggestion item = suggestions.get(position);
        // Storing the item as the row's tag lets code that has only the view find which suggestion
        // it shows.
        viewHolder.itemView.setTag(item);
        ((AppCompatTextView) viewHolder.itemView.findViewById(R.id.tv_suggestion_label))
                .setText(item.term);
        switch (item.type) {
            // Listed first but reached only when the type is not HISTORY; clearing the image and
            // the icon's click listener stops a recycled history row from keeping its delete icon
            // and handler.
            default:
                ((ImageView) viewHolder.itemView.findViewById(R.id.iv_suggestion_icon))
                        .setImageDrawable(null);
                viewHolder.itemView.findViewById(R.id.iv_suggestion_icon).setOnClickListener(null);
                break;
            case HISTORY:
                ((ImageView) viewHolder.itemView.findViewById(R.id.iv_suggestion_icon))
                        .setImageResource(R.drawable.ic_delete_outline);
                // History entries get a delete icon that reacts to clicks
                ViewUtils2.clicks(viewHolder.itemView.findViewById(R.id.iv_suggestion_icon))
                        .subscribe(new SearchSuggestionViewHolder.SuggestionClickConsumer(viewHolder, item),
                                SearchSuggestionViewHolder.NoOpConsumer.INSTANCE);
                break;

        }
    }

    @Override
    public final int getItemCount() {
        return suggestions.size();
    }
}
