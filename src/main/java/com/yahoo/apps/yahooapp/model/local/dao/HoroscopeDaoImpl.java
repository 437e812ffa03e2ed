/*
 * Stores and reads horoscope rows in the Horoscope SQLite table through Room. The constructor
 * builds two reusable statements tied to the given database: an insert adapter that maps each
 * HoroscopeEntity field to a column, and a statement that deletes every row. insert and deleteAll
 * each run their single write inside a transaction. getHoroscope returns a Flowable that reads the
 * table's first row again whenever Room reports the table changed, so writes made through insert
 * or deleteAll reach its subscribers.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class HoroscopeDaoImpl implements HoroscopeDao {
    /**
     * Shared by every write method and by the query callable below, which reads it from the
     * enclosing instance each time it re-runs.
     */
    final RoomDatabase db;

    private final EntityInsertionAdapter __insertionAdapterOfHoroscopeEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllHoroscope;

    public HoroscopeDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // OR REPLACE means an entity that conflicts on the table's key or a unique column
        // overwrites the stored row instead of failing the insert.
        this.__insertionAdapterOfHoroscopeEntity = new EntityInsertionAdapter<HoroscopeEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Horoscope`(`sign`,`sign_id`,`range`,`label`,`link`,`body`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HoroscopeEntity value) {
                // Placeholders 1 to 7 follow the column order in the INSERT text above, so a
                // column change must update both together. Each null string is bound as SQL NULL,
                // because the platform's bindString rejects null.
                if (value.sign == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.sign);
                }
                if (value.signId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.signId);
                }
                if (value.range == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.range);
                }
                if (value.label == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.label);
                }
                if (value.link == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.link);
                }
                if (value.body == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.body);
                }
                // timestamp is a primitive long, so it needs no null check.
                stmt.bindLong(7, value.timestamp);
            }
        };
        // Compiled once and handed out by acquire, so repeated deleteAll calls reuse one statement
        // instead of recompiling the SQL.
        this.__preparedStmtOfDeleteAllHoroscope = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Horoscope";
                return _query;
            }
        };
    }

    @Override
    public void insert(HoroscopeEntity horoscopeEntity) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back; the finally block closes the transaction in both cases.
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfHoroscopeEntity.insert(horoscopeEntity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction starts and released only after it ends, so this call
        // holds the shared statement for the whole delete.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllHoroscope.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAllHoroscope.release(_stmt);
        }
    }

    @Override
    public Flowable<HoroscopeEntity> getHoroscope() {
        final String _sql = "SELECT * FROM Horoscope";
        // Pooled query with no arguments. It stays held for as long as the callable lives and goes
        // back to the pool in finalize, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room re-runs the callable each time the Horoscope table is invalidated, for example
        // after insert or deleteAll, and emits the new result.
        return RxRoom.createFlowable(this.db, new String[]{"Horoscope"}, new Callable<HoroscopeEntity>() {
            @Override
            public HoroscopeEntity call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfSign = _cursor.getColumnIndexOrThrow("sign");
                    final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
                    final int _cursorIndexOfRange = _cursor.getColumnIndexOrThrow("range");
                    final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
                    final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
                    final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    final HoroscopeEntity _result;
                    // Only the first row is read. The query has no ORDER BY, so when several rows
                    // exist SQLite decides which one comes first. An empty table gives null, and
                    // Room's Flowable emits nothing for it rather than a null item.
                    if(_cursor.moveToFirst()) {
                        final String _tmpSign;
                        _tmpSign = _cursor.getString(_cursorIndexOfSign);
                        final String _tmpSignId;
                        _tmpSignId = _cursor.getString(_cursorIndexOfSignId);
                        final String _tmpRange;
                        _tmpRange = _cursor.getString(_cursorIndexOfRange);
                        final String _tmpLabel;
                        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        final String _tmpLink;
                        _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        final String _tmpBody;
                        _tmpBody = _cursor.getString(_cursorIndexOfBody);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new HoroscopeEntity(_tmpSign,_tmpSignId,_tmpRange,_tmpLabel,_tmpLink,_tmpBody,_tmpTimestamp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws for a
                    // missing column.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
