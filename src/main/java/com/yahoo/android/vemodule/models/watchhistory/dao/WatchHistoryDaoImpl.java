/*
 * Room-backed watch history store over WATCH_HISTORY_TABLE. Writes go through an insertion adapter
 * and a shared delete statement, each wrapped in a transaction. Reads come as a Flowable that
 * reruns one SELECT each time Room reports the table changed. Rows map to WatchedVideoEntity by
 * column name, with skipped held as an integer.
 */
package com.yahoo.android.vemodule.models.watchhistory.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WatchHistoryDaoImpl implements WatchHistoryDao {
    private final EntityInsertionAdapter __insertionAdapter;
    final RoomDatabase __db;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public WatchHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Uses INSERT OR REPLACE, so an incoming row that conflicts with an existing one
        // overwrites it instead of failing the batch. Bind positions 1 to 4 must follow the column
        // order in the query.
        this.__insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public final String createQuery() {
                return "INSERT OR REPLACE INTO `WATCH_HISTORY_TABLE`(`uuid`,`timestamp`,`watched_percentage`,`skipped`) VALUES (?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object item) {
                WatchedVideoEntity watchedVideoEntity = (WatchedVideoEntity) item;
                if (watchedVideoEntity.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, watchedVideoEntity.uuid);
                }
                statement.bindLong(2, watchedVideoEntity.timestamp);
                statement.bindLong(3, (long) watchedVideoEntity.watchedPercentage);
                statement.bindLong(4, watchedVideoEntity.skipped ? 1L : 0L);
            }
        };

        // Compiled once and shared; each call acquires it and must release it afterwards so it can
        // be reused.
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public final String createQuery() {
                return "DELETE FROM WATCH_HISTORY_TABLE WHERE timestamp <= ?";
            }
        };
    }

    @Override
    public final List<Long> insertAll(List<WatchedVideoEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            List<Long> insertAndReturnIdsList = this.__insertionAdapter.insertAndReturnIdsList(list);
            // Without this mark, endTransaction in the finally block rolls the inserts back.
            this.__db.setTransactionSuccessful();
            return insertAndReturnIdsList;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public final void deleteOlderThan(long timestamp) {
        // The cutoff is inclusive: with timestamp 1000, rows stamped 1000 are deleted along with
        // older ones.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteOlderThan.acquire();
        statement.bindLong(1, timestamp);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after the transaction ends, whether or not the delete succeeded, so the
            // shared statement is not left held.
            this.__preparedStmtOfDeleteOlderThan.release(statement);
        }
    }

    @Override
    public final Flowable<List<WatchedVideoEntity>> observeWatchHistory() {
        // The query object is acquired once and reused for every emission; it is released only
        // when the callable is finalized.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM WATCH_HISTORY_TABLE ORDER BY timestamp ASC", 0);
        // Emits a fresh full list each time WATCH_HISTORY_TABLE is modified, queried on Room's
        // query executor and not wrapped in a transaction.
        final Scheduler queryScheduler = Schedulers.from(this.__db.getQueryExecutor());
        final Callable<List<WatchedVideoEntity>> callable = new Callable<List<WatchedVideoEntity>>() {
            @Override
            public final List<WatchedVideoEntity> call() throws Exception {
                return queryEntities();
            }

            private List<WatchedVideoEntity> queryEntities() throws Exception {
                List<WatchedVideoEntity> arrayList;
                Cursor cursor = DBUtil.query(WatchHistoryDaoImpl.this.__db, roomQuery, false);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws.
                    int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int _cursorIndexOfWatchedPercentage = CursorUtil.getColumnIndexOrThrow(cursor, "watched_percentage");
                    int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(cursor, "skipped");
                    arrayList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each cursor row becomes one entity, with skipped true for any non-zero
                        // stored value.
                        arrayList.add(new WatchedVideoEntity(cursor.getString(_cursorIndexOfUuid), cursor.getLong(_cursorIndexOfTimestamp), cursor.getInt(_cursorIndexOfWatchedPercentage), cursor.getInt(_cursorIndexOfSkipped) != 0));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected final void finalize() {
                roomQuery.release();
            }
        };
        // RxRoom emits once on subscribe and again on each invalidation of the table. flatMapMaybe
        // turns each emission into a fresh query, so subscribers receive the whole table, ordered
        // by timestamp, every time.
        return RxRoom.createFlowable(this.__db, "WATCH_HISTORY_TABLE").subscribeOn(queryScheduler).unsubscribeOn(queryScheduler).observeOn(queryScheduler).flatMapMaybe(table -> Maybe.fromCallable(callable));
    }
}
