/*
 * Keeps coupon rows in the Coupons table of a Room database. Writes go through an
 * insert-or-replace adapter and two reusable statements, and each write runs in its own
 * transaction. Reads map cursor rows back into CouponEntity objects. The adapter and both
 * statements are built once in the constructor and shared by every call on this instance, all
 * against the database passed in there. The two Flowable queries re-run whenever Room sees the
 * Coupons table change, so insertAll, setClipped and deleteAll all push fresh lists to their
 * subscribers, while getAllCoupons queries once per subscription.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;

import io.reactivex.Single;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CouponDaoImpl implements CouponDao {
    /**
     * Shared by the adapter, both statements and every query callable; the callables reach it
     * through CouponDaoImpl.this, so all work on this instance goes to this one database.
     */
    final RoomDatabase database;

    /**
     * Compiled once and reused by every insertAll; its bind method maps one CouponEntity onto the
     * eight placeholders in column order.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Reusable compiled DELETE; acquiring and releasing it around each deleteAll lets Room hand
     * back the same statement instead of compiling it again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable UPDATE for setClipped, with clipped bound first and coupon_id second to match the
     * placeholder order in its SQL.
     */
    private final SharedSQLiteStatement updateClippedStatement;

    public CouponDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CouponEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row whose key conflicts with a stored one replaces it instead
                // of failing the batch, so reinserting a coupon also overwrites its stored clipped
                // flag with the entity's value.
                return "INSERT OR REPLACE INTO `Coupons`(`coupon_id`,`url`,`description`,`price`,`provider`,`imageUrl`,`expires`,`clipped`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CouponEntity value) {
                // Each nullable string field binds SQL NULL through bindNull, so bindString only
                // ever gets non-null values; the placeholder numbers here must stay in step with
                // the column list in the INSERT text.
                if (value.couponId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.couponId);
                }
                if (value.url == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.url);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                if (value.price == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.price);
                }
                if (value.provider == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.provider);
                }
                if (value.imageUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imageUrl);
                }
                if (value.expiresAt == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.expiresAt);
                }
                // The boolean is stored as an integer, true as 1 and false as 0, which is what
                // getUnclipped's clipped = 0 filter and the readers' != 0 test rely on.
                final int _tmp;
                _tmp = value.clipped ? 1 : 0;
                stmt.bindLong(8, _tmp);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM Coupons";
                return query;
            }
        };
        this.updateClippedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "UPDATE Coupons SET clipped = (?) WHERE coupon_id = (?)";
                return query;
            }
        };
    }

    @Override
    public void insertAll(final List<CouponEntity> coupons) {
        // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole list back, so a failed batch leaves the table
        // as it was.
        this.database.beginTransaction();
        try {
            insertionAdapter.insert(coupons);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released only after endTransaction,
        // so it is held for the whole write and still returned for reuse when the delete throws.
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
    public void setClipped(final String couponId, final int clipped) {
        final SupportSQLiteStatement stmt = updateClippedStatement.acquire();
        this.database.beginTransaction();
        try {
            // Binding order matches the UPDATE text: parameter 1 is the new clipped value and
            // parameter 2 the id. The int is stored as given, so setClipped(id, 2) reads back as
            // clipped, because it is nonzero, and no longer matches getUnclipped.
            int _argIndex = 1;
            stmt.bindLong(_argIndex, clipped);
            _argIndex = 2;
            // A null id binds NULL, and because coupon_id = NULL is never true in SQL, the update
            // then changes no rows but still commits.
            if (couponId == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, couponId);
            }
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            updateClippedStatement.release(stmt);
        }
    }

    @Override
    public Flowable<List<CouponEntity>> getCoupons() {
        // Paging is fixed: LIMIT is bound to 10 and OFFSET to 0 below, so subscribers see at most
        // the ten earliest-expiring coupons. With ASC ordering, SQLite puts rows whose expires is
        // NULL before all others.
        final String query = "SELECT * FROM Coupons ORDER BY expires ASC LIMIT (?) OFFSET (?)";
        // The pooled query holds two bind slots and has to go back to Room's pool once it is no
        // longer used, which the callable's finalize does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 2);
        int _argIndex = 1;
        statement.bindLong(_argIndex, 10);
        _argIndex = 2;
        statement.bindLong(_argIndex, 0);
        // createFlowable runs the callable on subscription and again each time Room invalidates
        // the Coupons table, so every write through this DAO leads to a newly emitted list.
        return RxRoom.createFlowable(CouponDaoImpl.this.database, new String[]{"Coupons"}, new Callable<List<CouponEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }
            @Override
            public List<CouponEntity> call() throws Exception {
                final Cursor cursor = CouponDaoImpl.this.database.query(statement);
                try {
                    // Column positions are looked up by name once per run; a missing column throws
                    // before any row is read.
                    final int cursorIndexOfCouponId = cursor.getColumnIndexOrThrow("coupon_id");
                    final int cursorIndexOfUrl = cursor.getColumnIndexOrThrow("url");
                    final int cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
                    final int cursorIndexOfPrice = cursor.getColumnIndexOrThrow("price");
                    final int cursorIndexOfProvider = cursor.getColumnIndexOrThrow("provider");
                    final int cursorIndexOfImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
                    final int cursorIndexOfExpiresAt = cursor.getColumnIndexOrThrow("expires");
                    final int cursorIndexOfClipped = cursor.getColumnIndexOrThrow("clipped");
                    // Presized from the row count; an empty table yields an empty list, not null.
                    final List<CouponEntity> result = new ArrayList<CouponEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final CouponEntity item;
                        final String _tmpCouponId;
                        _tmpCouponId = cursor.getString(cursorIndexOfCouponId);
                        final String _tmpUrl;
                        _tmpUrl = cursor.getString(cursorIndexOfUrl);
                        final String _tmpDescription;
                        _tmpDescription = cursor.getString(cursorIndexOfDescription);
                        final String _tmpPrice;
                        _tmpPrice = cursor.getString(cursorIndexOfPrice);
                        final String _tmpProvider;
                        _tmpProvider = cursor.getString(cursorIndexOfProvider);
                        final String _tmpImageUrl;
                        _tmpImageUrl = cursor.getString(cursorIndexOfImageUrl);
                        final String _tmpExpiresAt;
                        _tmpExpiresAt = cursor.getString(cursorIndexOfExpiresAt);
                        final boolean _tmpClipped;
                        final int _tmp;
                        // Any nonzero stored value counts as clipped, matching the 1/0 written by
                        // the adapter.
                        _tmp = cursor.getInt(cursorIndexOfClipped);
                        _tmpClipped = _tmp != 0;
                        item = new CouponEntity(_tmpCouponId, _tmpUrl, _tmpDescription,
                                _tmpPrice, _tmpProvider, _tmpImageUrl, _tmpExpiresAt, _tmpClipped);
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Single<List<CouponEntity>> getAllCoupons() {
        // No LIMIT, so every stored coupon comes back, ordered by expiry, with NULL expires first.
        final String query = "SELECT * FROM Coupons ORDER BY expires ASC";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 0);
        // Single.fromCallable runs the query once per subscription and does not watch the table,
        // so later writes are seen only by subscribing again.
        return Single.fromCallable(new Callable<List<CouponEntity>>() {
            @Override
            protected void finalize() {
                // Released only when the callable is collected, so each new subscription to the
                // same Single reuses the statement safely.
                statement.release();
            }
            @Override
            public List<CouponEntity> call() throws Exception {
                final Cursor cursor = CouponDaoImpl.this.database.query(statement);
                try {
                    final int cursorIndexOfCouponId = cursor.getColumnIndexOrThrow("coupon_id");
                    final int cursorIndexOfUrl = cursor.getColumnIndexOrThrow("url");
                    final int cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
                    final int cursorIndexOfPrice = cursor.getColumnIndexOrThrow("price");
                    final int cursorIndexOfProvider = cursor.getColumnIndexOrThrow("provider");
                    final int cursorIndexOfImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
                    final int cursorIndexOfExpiresAt = cursor.getColumnIndexOrThrow("expires");
                    final int cursorIndexOfClipped = cursor.getColumnIndexOrThrow("clipped");
                    // An empty table gives an empty list, which the Single emits as a normal
                    // success.
                    final List<CouponEntity> result = new ArrayList<CouponEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final CouponEntity item;
                        final String _tmpCouponId;
                        _tmpCouponId = cursor.getString(cursorIndexOfCouponId);
                        final String _tmpUrl;
                        _tmpUrl = cursor.getString(cursorIndexOfUrl);
                        final String _tmpDescription;
                        _tmpDescription = cursor.getString(cursorIndexOfDescription);
                        final String _tmpPrice;
                        _tmpPrice = cursor.getString(cursorIndexOfPrice);
                        final String _tmpProvider;
                        _tmpProvider = cursor.getString(cursorIndexOfProvider);
                        final String _tmpImageUrl;
                        _tmpImageUrl = cursor.getString(cursorIndexOfImageUrl);
                        final String _tmpExpiresAt;
                        _tmpExpiresAt = cursor.getString(cursorIndexOfExpiresAt);
                        final boolean _tmpClipped;
                        final int _tmp;
                        // Same 0/1 mapping as the Flowable readers, so a row reads the same
                        // clipped value whichever query returns it.
                        _tmp = cursor.getInt(cursorIndexOfClipped);
                        _tmpClipped = _tmp != 0;
                        item = new CouponEntity(_tmpCouponId, _tmpUrl, _tmpDescription,
                                _tmpPrice, _tmpProvider, _tmpImageUrl, _tmpExpiresAt, _tmpClipped);
                        result.add(item);
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Flowable<List<CouponEntity>> getUnclipped() {
        // Three placeholders: the clipped filter first, then LIMIT, then OFFSET, bound in that
        // order below.
        final String query = "SELECT * FROM Coupons WHERE clipped = (?) ORDER BY expires ASC LIMIT (?) OFFSET (?)";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 3);
        // clipped = 0, first ten rows
        int _argIndex = 1;
        statement.bindLong(_argIndex, 0);
        _argIndex = 2;
        statement.bindLong(_argIndex, 10);
        _argIndex = 3;
        statement.bindLong(_argIndex, 0);
        // Also re-runs on every Coupons change, so setClipped(id, 1) drops that coupon from the
        // next list, and an eleventh unclipped coupon, if one exists, moves in to fill the ten
        // slots.
        return RxRoom.createFlowable(CouponDaoImpl.this.database, new String[]{"Coupons"}, new Callable<List<CouponEntity>>() {
            @Override
            protected void finalize() {
                statement.release();
            }
            @Override
            public List<CouponEntity> call() throws Exception {
                final Cursor cursor = CouponDaoImpl.this.database.query(statement);
                try {
                    final int cursorIndexOfCouponId = cursor.getColumnIndexOrThrow("coupon_id");
                    final int cursorIndexOfUrl = cursor.getColumnIndexOrThrow("url");
                    final int cursorIndexOfDescription = cursor.getColumnIndexOrThrow("description");
                    final int cursorIndexOfPrice = cursor.getColumnIndexOrThrow("price");
                    final int cursorIndexOfProvider = cursor.getColumnIndexOrThrow("provider");
                    final int cursorIndexOfImageUrl = cursor.getColumnIndexOrThrow("imageUrl");
                    final int cursorIndexOfExpiresAt = cursor.getColumnIndexOrThrow("expires");
                    final int cursorIndexOfClipped = cursor.getColumnIndexOrThrow("clipped");
                    final List<CouponEntity> result = new ArrayList<CouponEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final CouponEntity item;
                        final String _tmpCouponId;
                        _tmpCouponId = cursor.getString(cursorIndexOfCouponId);
                        final String _tmpUrl;
                        _tmpUrl = cursor.getString(cursorIndexOfUrl);
                        final String _tmpDescription;
                        _tmpDescription = cursor.getString(cursorIndexOfDescription);
                        final String _tmpPrice;
                        _tmpPrice = cursor.getString(cursorIndexOfPrice);
                        final String _tmpProvider;
                        _tmpProvider = cursor.getString(cursorIndexOfProvider);
                        final String _tmpImageUrl;
                        _tmpImageUrl = cursor.getString(cursorIndexOfImageUrl);
                        final String _tmpExpiresAt;
                        _tmpExpiresAt = cursor.getString(cursorIndexOfExpiresAt);
                        final boolean _tmpClipped;
                        final int _tmp;
                        _tmp = cursor.getInt(cursorIndexOfClipped);
                        // Every row here matched clipped = 0, so this always evaluates to false
                        // for this query.
                        _tmpClipped = _tmp != 0;
                        item = new CouponEntity(_tmpCouponId, _tmpUrl, _tmpDescription,
                                _tmpPrice, _tmpProvider, _tmpImageUrl, _tmpExpiresAt, _tmpClipped);
                        result.add(item);
                    }
                    return result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    cursor.close();
                }
            }
        });
    }
}
