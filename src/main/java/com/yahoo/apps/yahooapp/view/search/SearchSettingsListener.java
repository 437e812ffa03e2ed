package com.yahoo.apps.yahooapp.view.search;

import androidx.annotation.NonNull;

/**
 * Interface to communicate selections of search history items.
 */
public interface SearchSettingsListener {

    /**
     * Callback for when a history item has been selected.
     * @param query title that has been selected.
     */
    void onSettingsTermSelected(@NonNull String query);

    /**
     * Callback for when the stored search history has been cleared.
     */
    default void onHistoryCleared() {}
}
