/*
 * Declares saving, deleting and trimming search terms, plus one-shot Single reads of recent
 * history, every entry, and the entry count.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory;

import io.reactivex.Single;

import java.util.List;

public interface SearchHistoryDao {

    void insertSearch(SearchHistory searchHistoryEntity);

    void deleteSearch(String searchTerm);

    void deleteAllSearches();

    void trimSearches();

    Single<List<SearchHistory>> getAllSearches();

    Single<List<SearchHistory>> getHistory();

    Single<Integer> countSearches();

}
