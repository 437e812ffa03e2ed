package com.yahoo.apps.yahooapp.model.local.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearchEntity;

import java.util.List;

/**
 * Room DAO for the TrendingSearch table, keyed on url. An insert replaces the row stored under
 * the same url.
 */
@SuppressWarnings("unchecked")
public final class TrendingSearchDaoImpl implements TrendingSearchDao {
    final RoomDatabase db;

    private final EntityInsertionAdapter __insertionAdapterOfTrendingSearchEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TrendingSearchDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfTrendingSearchEntity = new EntityInsertionAdapter<TrendingSearchEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `TrendingSearch`(`url`,`title`,`image_url`,`provider`,`topic`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TrendingSearchEntity value) {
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
    public void insertAll(List<TrendingSearchEntity> trendingSearches) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfTrendingSearchEntity.insert(trendingSearches);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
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
}
