package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Data Access Object for the insights topic entity.
 */
public interface MarketIndexDao {

    /**
     * Returns the stored topics as a stream of lists rather than a single result.
     */
    Flowable<List<InsightsTopicEntity>> getMarketIndices();

    int count();

    void insertMarketIndices(List<InsightsTopicEntity> insights);
}
