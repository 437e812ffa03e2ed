package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearchEntity;

import java.util.List;

/**
 * Data Access Object for the TrendingSearch table, keyed on url.
 */
public interface TrendingSearchDao {
    void insertAll(List<TrendingSearchEntity> trendingSearches);
    void deleteAll();
}
