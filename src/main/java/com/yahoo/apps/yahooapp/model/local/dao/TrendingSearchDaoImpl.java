/*
 * Implements the trending-search DAO on a Room database. The constructor prepares an insertion
 * adapter and a shared delete statement once. The write methods reuse them inside explicit
 * transactions. getTopSearches wraps its query in a Flowable that reruns whenever the
 * TrendingSearch table is invalidated.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearch;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the TrendingSearch table, keyed on url. An insert replaces the row stored under
 * the same url.
 */
@SuppressWarnings("unchecked")
public final class TrendingSearchDaoImpl implements TrendingSearchDao {
    final RoomDatabase db;

    private final EntityInsertionAdapter __insertionAdapterOfTrendingSearch;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TrendingSearchDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfTrendingSearch = new EntityInsertionAdapter<TrendingSearch>(__db) {
            @Override
            public String createQuery() {
                // The six column positions here must match the bind indexes 1 to 6 below, so a
                // column added or reordered needs both changed together.
                return "INSERT OR REPLACE INTO `TrendingSearch`(`url`,`title`,`image_url`,`provider`,`topic`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrendingSearch value) {
                // Each String field is bound as SQL NULL when absent; the same pattern repeats for
                // title, image_url, provider and topic.
                if (value.url == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.url);
                }
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.imageUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.imageUrl);
                }
                if (value.provider == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.provider);
                }
                if (value.topic == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.topic);
                }
                // timestamp is a primitive long, so it is always bound and has no null branch.
                stmt.bindLong(6, value.timestamp);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TrendingSearch";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<TrendingSearch> trendingSearches) {
        // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the batch. An empty list commits an
        // empty transaction.
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfTrendingSearch.insert(trendingSearches);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in the finally block, so
        // it returns to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Flowable<List<TrendingSearch>> getTopSearches(int count) {
        // A REPLACE removes the old row for that url and inserts a fresh one with a new rowid, so
        // a re-inserted url typically moves toward the end of this ordering.
        final String _sql = "SELECT * FROM TrendingSearch ORDER BY rowid LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // For example, with count 5 and 12 stored rows, the five lowest rowids are returned; count
        // 0 yields an empty list.
        _statement.bindLong(_argIndex, count);
        // The table name array tells Room which invalidations rerun the callable. Every rerun
        // reuses the same bound _statement, so the limit stays fixed for the life of the Flowable.
        return RxRoom.createFlowable(this.db, new String[]{"TrendingSearch"}, new Callable<List<TrendingSearch>>() {
            @Override
            public List<TrendingSearch> call() throws Exception {
                final Cursor _cursor = TrendingSearchDaoImpl.this.db.query(_statement);
                try {
                    // Indexes are resolved on each run before reading; getColumnIndexOrThrow fails
                    // the emission if the table lacks a column.
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
                    final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
                    final int _cursorIndexOfTopic = _cursor.getColumnIndexOrThrow("topic");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    // Presizing to the cursor's row count avoids regrowing the list while rows are
                    // copied.
                    final List<TrendingSearch> _result = new ArrayList<TrendingSearch>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new TrendingSearch(_cursor.getString(_cursorIndexOfUrl),
                                _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfImageUrl),
                                _cursor.getString(_cursorIndexOfProvider), _cursor.getString(_cursorIndexOfTopic),
                                _cursor.getLong(_cursorIndexOfTimestamp)));
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or row read
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when this callable is garbage-collected, because
                // the Flowable may rerun it any number of times before then.
                _statement.release();
            }
        });
    }
}
