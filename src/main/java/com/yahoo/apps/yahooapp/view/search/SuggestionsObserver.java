/*
 * Observes the view model's suggestion results for one typed term; SearchActivity.loadSuggestions
 * creates one per request after removing the previous one. On success, the results layout's
 * visibility decides what happens: if it is hidden, the strings become SUGGESTION items in the
 * list; if it is visible, the stored term is searched in the pager's current tab. Errors are
 * logged and reported, while loading states and null resources are ignored.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.apps.yahooapp.model.local.view.SearchSuggestion;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class SuggestionsObserver<T> implements Observer<Resource<List<String>>> {
    final SearchActivity searchActivity;
    /**
     * The term captured when the observer was registered, which may differ from the field's
     * current text.
     */
    final String searchTerm;

    SuggestionsObserver(SearchActivity searchActivity, String searchTerm) {
        this.searchActivity = searchActivity;
        this.searchTerm = searchTerm;
    }

    @Override
    public final void onChanged(Resource<List<String>> resource) {
        Resource.Status status = resource != null ? resource.status : null;
        if (status == null) {
            return;
        }
        switch (status) {
            case ERROR:
                Error error = resource.error;
                Log.error("SearchActivity", "Search suggestions load error: " + (error != null ? error.getMessage() : null));
                YCrashManager.logHandledException(resource.error);
                return;
            case LOADING:
                return;
            case SUCCESS:
                List<String> list = (List) resource.data;
                // A success carrying null data does nothing.
                if (list != null) {
                    ViewPager viewPager;
                    LinearLayout llSearchResults = (LinearLayout) this.searchActivity.findCachedViewById(R.id.ll_search_results);
                    Intrinsics.checkExpressionValueIsNotNull(llSearchResults, "ll_search_results");
                    // While results are hidden the suggestions list is shown; otherwise the current tab is searched.
                    if (llSearchResults.getVisibility() != View.VISIBLE) {
                        SearchActivity.updateSuggestions(this.searchActivity, SearchActivity.toSearchItems(list, SearchSuggestion.SearchSuggestionType.SUGGESTION));
                        return;
                    }
                    SearchActivity searchActivity2 = this.searchActivity;
                    String str2 = this.searchTerm;
                    viewPager = (ViewPager) searchActivity2.findCachedViewById(R.id.vp_search_fragment_pager);
                    Intrinsics.checkExpressionValueIsNotNull(viewPager, "vp_search_fragment_pager");
                    // The captured term, not the field's text, is searched; runSearch ignores it
                    // if it is blank.
                    SearchActivity.runSearch(searchActivity2, str2, viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                return;
        }
    }
}
