/*
 * Saves watched-video entities through the injected DAO on an RxJava IO thread and reports the
 * result only to the log. saveVideos wraps insertAll in a Single, schedules it with Schedulers.io,
 * and subscribes with ErrorLogger and SuccessLogger, so callers get no result and cannot wait on
 * the write.
 */
package com.yahoo.android.vemodule.repository;

import android.database.sqlite.SQLiteException;

import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class WatchHistoryRepository {
    public static final Companion Companion = new Companion();
    public final WatchHistoryDao watchHistoryDao;

    public WatchHistoryRepository(WatchHistoryDao watchHistoryDao) {
        this.watchHistoryDao = watchHistoryDao;
    }

    /**
     * Returns immediately; the insert runs later on an IO thread. The Disposable returned by
     * subscribeBy is not kept, so a save cannot be cancelled once started.
     */
    public final void saveVideos(List<WatchedVideoEntity> videos) {
        Single<Boolean> single = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(SingleEmitter<Boolean> it) {
                try {
                    // Succeeds with true when insertAll returns as many entries as videos holds,
                    // and false otherwise.
                    it.onSuccess(WatchHistoryRepository.this.watchHistoryDao
                            .insertAll(videos).size() == videos.size());
                } catch (SQLiteException e) {
                    it.onError(new Throwable(e));
                }
            }
        }).subscribeOn(Schedulers.io());
        SubscribersKt.subscribeBy(single, ErrorLogger.INSTANCE, SuccessLogger.INSTANCE);
    }

    public static final class Companion {
    }
}
