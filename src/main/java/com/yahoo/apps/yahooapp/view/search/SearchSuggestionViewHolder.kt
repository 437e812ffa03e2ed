/*
 * Turns a tap on a suggestion row into a search and hides the keyboard. The row's tag must hold
 * its SearchSuggestion. Two nested RxJava consumers are also defined: one discards what it
 * receives, and one reports a fixed suggestion's term as a selection.
 */
package com.yahoo.apps.yahooapp.view.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.model.local.view.SearchSuggestion
import com.yahoo.apps.yahooapp.util.AppUtils
import io.reactivex.functions.Consumer

class SearchSuggestionViewHolder(itemView: View, private val searchActivityListener: SearchActivityListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The cast throws if the tag was not set to a SearchSuggestion before the tap.
        val term = itemView.getTag() as SearchSuggestion
        searchActivityListener.onSearchSubmitted(term.term)
        AppUtils.hideKeyboard(v)
    }

    object NoOpConsumer : Consumer<Any?> {
        override fun accept(t: Any?) {
            // Intentionally ignores the value
        }
    }

    class SuggestionClickConsumer(private val holder: SearchSuggestionViewHolder, private val suggestion: SearchSuggestion) : Consumer<Any?> {
        override fun accept(t: Any?) {
            holder.searchActivityListener.onSuggestionSelected(suggestion.term)
        }

    }
}
