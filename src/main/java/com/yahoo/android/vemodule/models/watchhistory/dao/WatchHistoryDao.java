/*
 * Watch history storage: batch insert returning row ids, a live stream of all rows, and pruning by
 * timestamp.
 */
package com.yahoo.android.vemodule.models.watchhistory.dao;

import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface WatchHistoryDao {
    List<Long> insertAll(List<WatchedVideoEntity> list);

    Flowable<List<WatchedVideoEntity>> observeWatchHistory();

    void deleteOlderThan(long timestamp);
}
