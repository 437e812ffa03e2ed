/*
 * Connects the search box to GifSelectorFragment. Every text change runs a fresh search. A submit
 * also logs an analytics event with the query as keyword and hides the keyboard before searching.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.widget.SearchView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.KeyboardUtils;

import java.util.Map;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    final GifSelectorFragment fragment;

    SearchQueryListener(GifSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box sends a blank query, which makes searchGifs go back to the popular
        // list.
        GifSelectorFragment.searchGifs(this.fragment, newText);
        // Returning true marks the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Map eventMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, (String)null, "cmmt_gif", "gif search " + query);
        eventMap.put("keyword", query);
        CanvassAnalytics.logEvent("canvass_compose_gif_search_entered", true, AnalyticsTypes.EventTrigger.SCREEN_VIEW, eventMap);
        // The SearchView is fetched through the fragment's view cache.
        KeyboardUtils.hideKeyboard((SearchView)fragment.findView(R.id.search_gif));
        GifSelectorFragment.searchGifs(fragment, query);
        return true;
    }
}
