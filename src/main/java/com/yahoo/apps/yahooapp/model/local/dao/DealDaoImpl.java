/*
 * Stores deal rows in the DoD table of a Room database and streams them back as a list. insertAll
 * and deleteAll each run in their own transaction. They use an insert-or-replace adapter and a
 * reusable DELETE statement, both built once in the constructor and shared by every call. getAll
 * returns a Flowable that Room re-runs whenever DoD changes, mapping each cursor row into a
 * DoDEntity. Absent strings are written as NULL, while the two time fields are written and read as
 * plain longs.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.DoDEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DealDaoImpl implements DealDao {
    /**
     * Shared by the adapter, the delete statement and the getAll callable, which reaches it
     * through DealDaoImpl.this.
     */
    final RoomDatabase database;

    /**
     * Compiled once and reused by every insertAll; its bind method fills all seventeen
     * placeholders from one DoDEntity.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Reusable compiled DELETE, acquired and released around each deleteAll so it is not compiled
     * again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public DealDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DoDEntity>(database) {
            @Override
            public String createQuery() {
                // Seventeen columns, one per placeholder; OR REPLACE overwrites a row whose key
                // conflicts instead of aborting the batch.
                return "INSERT OR REPLACE INTO `DoD`(`uuid`,`title`,`description`,`with_deal`,`before_deal`,`deal_type`,`deal_url`,`alt_text`,`image_url`,`image_url2`,`share_alias_url`,`start_time`,`end_time`,`provider_logo_dark`,`provider_logo_light`,`provider`,`video_uuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DoDEntity value) {
                // Placeholder numbers follow the column list, so adding or reordering a column
                // means renumbering every bind below and the matching lookups in getAll.
                if (value.uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uuid);
                }
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                if (value.withDeal == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.withDeal);
                }
                if (value.beforeDeal == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.beforeDeal);
                }
                if (value.dealType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.dealType);
                }
                if (value.dealUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.dealUrl);
                }
                if (value.altText == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.altText);
                }
                if (value.imageUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.imageUrl);
                }
                if (value.imageUrl2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.imageUrl2);
                }
                if (value.shareAliasUrl == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.shareAliasUrl);
                }
                // The two times are bound directly with no null branch, so this adapter never
                // stores them as NULL.
                stmt.bindLong(12, value.startTime);
                stmt.bindLong(13, value.endTime);
                if (value.providerLogoDark == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.providerLogoDark);
                }
                if (value.providerLogoLight == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.providerLogoLight);
                }
                if (value.provider == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.provider);
                }
                if (value.videoUuid == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.videoUuid);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM DoD";
                return query;
            }
        };
    }

    @Override
    public void insertAll(final List<DoDEntity> deals) {
        // One transaction for the whole list: if any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far.
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(deals);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released after endTransaction, so the statement
        // returns to reuse even if the delete throws.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public Flowable<List<DoDEntity>> getAll() {
        // No ORDER BY, so row order is whatever SQLite returns, and callers cannot count on it.
        final String query = "SELECT * FROM DoD";
        // No bind slots are needed; the pooled query has to go back to the pool, which finalize
        // does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 0);
        // Runs on subscription and again each time Room invalidates DoD, so insertAll and
        // deleteAll both trigger a new emission.
        return RxRoom.createFlowable(DealDaoImpl.this.database, new String[]{"DoD"}, new Callable<List<DoDEntity>>() {
            @Override
            protected void finalize() {
                // The statement is reused by every re-run, so it is returned to the pool only when
                // this callable is garbage-collected.
                statement.release();
            }
            @Override
            public List<DoDEntity> call() throws Exception {
                final Cursor cursor = DealDaoImpl.this.database.query(statement);
                try {
                    // Looked up by name once per run; a missing column throws before any row is
                    // mapped.
                    final int cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
                    final int cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
                    final int cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
                    final int cursorIndexOfWithDeal = cursor.getColumnIndexOrThrow("with_deal");
                    final int cursorIndexOfBeforeDeal = cursor.getColumnIndexOrThrow("before_deal");
                    final int cursorIndexOfDealType = cursor.getColumnIndexOrThrow("deal_type");
                    final int cursorIndexOfDealUrl = cursor.getColumnIndexOrThrow("deal_url");
                    final int cursorIndexOfAltText = cursor.getColumnIndexOrThrow("alt_text");
                    final int cursorIndexOfImageUrl = cursor.getColumnIndexOrThrow("image_url");
                    final int cursorIndexOfImageUrl2 = cursor.getColumnIndexOrThrow("image_url2");
                    final int cursorIndexOfShareAliasUrl = cursor.getColumnIndexOrThrow("share_alias_url");
                    final int cursorIndexOfStartTime = cursor.getColumnIndexOrThrow("start_time");
                    final int cursorIndexOfEndTime = cursor.getColumnIndexOrThrow("end_time");
                    final int cursorIndexOfProviderLogoDark = cursor.getColumnIndexOrThrow("provider_logo_dark");
                    final int cursorIndexOfProviderLogoLight = cursor.getColumnIndexOrThrow("provider_logo_light");
                    final int cursorIndexOfProvider = cursor.getColumnIndexOrThrow("provider");
                    final int cursorIndexOfVideoUuid = cursor.getColumnIndexOrThrow("video_uuid");
                    // Presized from the row count; an empty table emits an empty list, not null.
                    final List<DoDEntity> result = new ArrayList<DoDEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final DoDEntity item;
                        final String _tmpUuid;
                        _tmpUuid = cursor.getString(cursorIndexOfUuid);
                        final String _tmpTitle;
                        _tmpTitle = cursor.getString(cursorIndexOfTitle);
                        final String _tmpDescription;
                        _tmpDescription = cursor.getString(cursorIndexOfDescription);
                        final String _tmpWithDeal;
                        _tmpWithDeal = cursor.getString(cursorIndexOfWithDeal);
                        final String _tmpBeforeDeal;
                        _tmpBeforeDeal = cursor.getString(cursorIndexOfBeforeDeal);
                        final String _tmpDealType;
                        _tmpDealType = cursor.getString(cursorIndexOfDealType);
                        final String _tmpDealUrl;
                        _tmpDealUrl = cursor.getString(cursorIndexOfDealUrl);
                        final String _tmpAltText;
                        _tmpAltText = cursor.getString(cursorIndexOfAltText);
                        final String _tmpImageUrl;
                        _tmpImageUrl = cursor.getString(cursorIndexOfImageUrl);
                        final String _tmpImageUrl2;
                        _tmpImageUrl2 = cursor.getString(cursorIndexOfImageUrl2);
                        final String _tmpShareAliasUrl;
                        _tmpShareAliasUrl = cursor.getString(cursorIndexOfShareAliasUrl);
                        final long _tmpStartTime;
                        // Read back as longs, matching the bindLong writes in the adapter.
                        _tmpStartTime = cursor.getLong(cursorIndexOfStartTime);
                        final long _tmpEndTime;
                        _tmpEndTime = cursor.getLong(cursorIndexOfEndTime);
                        final String _tmpProviderLogoDark;
                        _tmpProviderLogoDark = cursor.getString(cursorIndexOfProviderLogoDark);
                        final String _tmpProviderLogoLight;
                        _tmpProviderLogoLight = cursor.getString(cursorIndexOfProviderLogoLight);
                        final String _tmpProvider;
                        _tmpProvider = cursor.getString(cursorIndexOfProvider);
                        final String _tmpVideoUuid;
                        _tmpVideoUuid = cursor.getString(cursorIndexOfVideoUuid);
                        // Arguments must follow DoDEntity's constructor order; swapping two
                        // adjacent string arguments would still compile but mix up the fields.
                        item = new DoDEntity(_tmpUuid, _tmpTitle, _tmpDescription,
                                _tmpWithDeal, _tmpBeforeDeal, _tmpDealType, _tmpDealUrl,
                                _tmpAltText, _tmpImageUrl, _tmpImageUrl2, _tmpShareAliasUrl,
                                _tmpStartTime, _tmpEndTime, _tmpProviderLogoDark,
                                _tmpProviderLogoLight, _tmpProvider, _tmpVideoUuid);
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closing in finally frees the cursor even when building an entity throws.
                    cursor.close();
                }
            }
        });
    }
}
