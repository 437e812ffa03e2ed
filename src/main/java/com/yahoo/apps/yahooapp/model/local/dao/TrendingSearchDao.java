package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearch;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Data Access Object for the TrendingSearch table, keyed on url.
 */
public interface TrendingSearchDao {
    void insertAll(List<TrendingSearch> trendingSearches);
    void deleteAll();

    /**
     * The first count rows in the order they were stored (the order the server ranked them), pushed
     * again whenever the table changes.
     */
    Flowable<List<TrendingSearch>> getTopSearches(int count);
}
