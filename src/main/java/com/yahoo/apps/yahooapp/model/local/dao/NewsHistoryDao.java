package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity;

import io.reactivex.Single;

import java.util.List;

/**
 * Data Access Object for the local news history entity.
 */
public interface NewsHistoryDao {

    void insert(HistoryEntity history);

    void deleteAll();

    /**
     * Removes entries whose time_read is at or before the given value.
     */
    void deleteOlderThan(long seconds);

    Single<List<HistoryEntity>> getNewsHistory(long timeRead);
}
