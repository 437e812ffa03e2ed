package com.yahoo.apps.yahooapp.view.search;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.util.tooltip.QuickActions;

/**
 * Interface to communicate between {@link SearchActivity} and child views.
 */
public interface SearchActivityListener {

    /**
     * Callback for when a suggestion has been selected.
     * @param query Query that has been selected.
     */
    void onSuggestionSelected(@NonNull String query);

    /**
     * Callback for when a search term has been submitted.
     * @param query query that has been submitted for search.
     */
    void onSearchSubmitted(@NonNull String query);

    /**
     * Callback for when the user selected a profile option.
     * @param action profile action that has been selected.
     */
    void onProfileSelected(@NonNull QuickActions.Action action);
}
