/*
 * Turns an autocomplete text box into a search box that shows suggestions, toggles a clear button
 * and submits the typed term. The init block wires every listener once, at construction. Pressing
 * Enter, pressing the IME Done action or picking a suggestion each calls submitSearch with its own
 * tracking parameter map. submitSearch notifies the optional callback, sends an analytics event,
 * saves the term to history when a view model was given, and then opens the term as a URL with
 * those parameters. Clear-button errors go to SearchBoxErrorLogger.
 */
package com.yahoo.apps.yahooapp.view.search

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabHelper
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SearchBoxController(
    private val context: Context,
    val editText: AutoCompleteTextView,
    val clearSearchButton: ImageView,
    private val listener: Callback?,
    private val viewModel: SearchViewModel?
) {

    interface Callback {
        fun onSubmit()
    }

    private val suggestionAdapter = SearchSuggestionAdapter(
        context,
        R.layout.search_phone_results_item
    )

    init {
        // Suggestions appear only once at least three characters are typed.
        editText.setThreshold(3)
        editText.setAdapter(suggestionAdapter)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // INVISIBLE rather than GONE, so the button keeps its space and the text box does
                // not shift when it appears.
                clearSearchButton.visibility = if (s.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // The && binds tighter than ||, so the test is either a non-null Enter key event or the
        // Done action. Returning false leaves the event unconsumed, so default editor handling
        // still runs.
        editText.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                val params = mutableMapOf<String, String>(Pair("fr", "techcrunch-app"))
                submitSearch(params)
            }
            false
        }

        editText.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
            val params = mutableMapOf<String, String>(Pair("fr", "techcrunch-app-s"))
            submitSearch(params)
        }

        // throttleFirst keeps the first click and drops any more within the next 500 ms, so rapid
        // taps clear the text once.
        RxView.clicks(clearSearchButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<Any> { editText.setText("") }, SearchBoxErrorLogger.instance)
    }

    private fun submitSearch(params: Map<String, String>?) {
        // The callback fires before the empty check, so it runs even when nothing is then
        // searched.
        listener?.onSubmit()
        val term = editText.text.toString()
        // Whitespace-only text passes this check and is still opened, but the isBlank test below
        // keeps it out of history.
        if (!TextUtils.isEmpty(term)) {
            Analytics.EventBuilder("search_complete_tap", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.TAP)
                .param("pt", "utility")
                .param("p_sec", "search")
                .send()
            if (viewModel != null) {
                // Blank terms are not kept in the search history
                if (!term.isBlank()) {
                    viewModel.repository.saveSearchHistory(term)
                }
            }
            // The raw term is passed unchanged together with the source parameters chosen by the
            // caller.
            CustomTabHelper.Companion.openUrl(context, term, params)
        }
    }
}
