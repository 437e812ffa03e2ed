/*
 * Turns a tap on an also-searched card into a suggestion for the search screen. The tap reads the
 * title text the card currently shows rather than an entity. It passes that text on only while the
 * weakly held listener still exists, and otherwise drops the tap.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

import java.lang.ref.WeakReference;

public final class AlsoSearchedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private final WeakReference<SearchActivityListener> listenerRef;

    public AlsoSearchedViewHolder(
            final View itemView,
            final WeakReference<SearchActivityListener> searchActivityListener)
    {
        super(itemView);
        listenerRef = searchActivityListener;
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view)
    {
        SearchActivityListener listener = listenerRef.get();
        if (listener != null) {
            listener.onSuggestionSelected(((TextView) itemView.findViewById(R.id.tv_also_searched_title)).getText().toString());
        }
    }
}
