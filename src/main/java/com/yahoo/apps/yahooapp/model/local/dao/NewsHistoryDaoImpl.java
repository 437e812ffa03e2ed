/*
 * Keeps a local history of read news items in the NewsHistory table through Room. The constructor
 * prepares one insert adapter and two reusable delete statements against the given database.
 * insert, deleteAll and deleteOlderThan each wrap their single write in a transaction.
 * getNewsHistory reads every row read after a given time, newest first, as a Single that queries
 * once per subscription and does not follow later table changes. deleteOlderThan and
 * getNewsHistory split time_read at the same value, so a cutoff passed to both removes exactly the
 * rows the query would leave out.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NewsHistoryDaoImpl implements NewsHistoryDao {
    /**
     * Used by the write methods and captured by the query callable, which runs later, when the
     * Single is subscribed.
     */
    final RoomDatabase db;

    private final EntityInsertionAdapter __insertionAdapterOfHistoryEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllNewsHistory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderNewsHistory;

    public NewsHistoryDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // OR IGNORE keeps the existing row when the new entity conflicts on the table's key or a
        // unique column. The call then writes nothing and does not throw.
        this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `NewsHistory`(`id`,`type`,`title`,`url`,`timestamp`,`image_url`,`cover_image_url`,`author`,`provider`,`body`,`article_type`,`video_uuid`,`video_url`,`context_type`,`json`,`NRId`,`provider_logo_url`,`time_read`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                // Placeholders 1 to 18 follow the column list in the INSERT text, so adding or
                // reordering a column means changing the text and these positions together. Null
                // strings are bound as SQL NULL.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.url);
                }
                // The entity's timestampSec field goes into the timestamp column, and the read
                // path maps it back the same way.
                stmt.bindLong(5, value.timestampSec);
                if (value.imageUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imageUrl);
                }
                if (value.coverImageUrl == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.coverImageUrl);
                }
                if (value.author == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.author);
                }
                if (value.provider == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.provider);
                }
                if (value.body == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.body);
                }
                if (value.articleType == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.articleType);
                }
                if (value.videoUuid == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.videoUuid);
                }
                if (value.videoUrl == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.videoUrl);
                }
                if (value.contextType == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.contextType);
                }
                if (value.json == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.json);
                }
                // newsReadId is stored under the column name NRId.
                if (value.newsReadId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.newsReadId);
                }
                if (value.providerLogoUrl == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.providerLogoUrl);
                }
                // time_read is the value that both deleteOlderThan and getNewsHistory compare
                // against.
                stmt.bindLong(18, value.timeRead);
            }
        };
        this.__preparedStmtOfDeleteAllNewsHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM NewsHistory";
                return _query;
            }
        };
        // Inclusive bound: a row whose time_read equals the argument is deleted.
        this.__preparedStmtOfDeleteOlderNewsHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM NewsHistory WHERE time_read <= ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(HistoryEntity history) {
        // A failure inside the adapter leaves the transaction unmarked, so endTransaction rolls it
        // back.
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfHistoryEntity.insert(history);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquire before the transaction and release in finally, so the shared statement is handed
        // back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllNewsHistory.acquire();
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAllNewsHistory.release(_stmt);
        }
    }

    @Override
    public void deleteOlderThan(long seconds) {
        // Same acquire, transaction, release order as deleteAll. The argument is bound again on
        // every call because the statement is reused.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOlderNewsHistory.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            // Compared directly against time_read, so callers must pass the same unit that insert
            // stored. Example: with rows at 100 and 150, seconds = 100 removes the row at 100 and
            // keeps the one at 150.
            _stmt.bindLong(_argIndex, seconds);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteOlderNewsHistory.release(_stmt);
        }
    }

    @Override
    public Single<List<HistoryEntity>> getNewsHistory(long timeRead) {
        // Strict bound, the complement of deleteOlderThan. With rows at 100 and 150,
        // getNewsHistory(100) returns only 150, while getNewsHistory(99) returns 150 then 100.
        final String _sql = "SELECT * FROM NewsHistory WHERE time_read > ? ORDER BY time_read DESC";
        // Pooled statement with one argument slot. It is bound here, when the method is called
        // rather than at subscription, and goes back to the pool in the callable's finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timeRead);
        // Single.fromCallable runs the query on each subscription and emits one list. Unlike a
        // Room Flowable, it does not re-run when the table changes. No matching rows gives an
        // empty list, not an error.
        return Single.fromCallable(new Callable<List<HistoryEntity>>() {
            @Override
            public List<HistoryEntity> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    // Column indexes are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws if a column is absent, and the finally block
                    // still closes the cursor in that case.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    final int _cursorIndexOfTimestampSec = _cursor.getColumnIndexOrThrow("timestamp");
                    final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
                    final int _cursorIndexOfCoverImageUrl = _cursor.getColumnIndexOrThrow("cover_image_url");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
                    final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
                    final int _cursorIndexOfArticleType = _cursor.getColumnIndexOrThrow("article_type");
                    final int _cursorIndexOfVideoUuid = _cursor.getColumnIndexOrThrow("video_uuid");
                    final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("video_url");
                    final int _cursorIndexOfContextType = _cursor.getColumnIndexOrThrow("context_type");
                    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
                    final int _cursorIndexOfNewsReadId = _cursor.getColumnIndexOrThrow("NRId");
                    final int _cursorIndexOfProviderLogoUrl = _cursor.getColumnIndexOrThrow("provider_logo_url");
                    final int _cursorIndexOfTimeRead = _cursor.getColumnIndexOrThrow("time_read");
                    // Sized by the row count so the list does not have to grow while it fills.
                    final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits every row in the
                    // query's time_read DESC order, and the list keeps that order.
                    while (_cursor.moveToNext()) {
                        final HistoryEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTimestampSec;
                        // timestamp and time_read are primitive longs on the entity and are read
                        // with getLong without a null check, while the string columns come back as
                        // null for SQL NULL.
                        _tmpTimestampSec = _cursor.getLong(_cursorIndexOfTimestampSec);
                        final String _tmpImageUrl;
                        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        final String _tmpCoverImageUrl;
                        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                        final String _tmpAuthor;
                        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        final String _tmpProvider;
                        _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                        final String _tmpBody;
                        _tmpBody = _cursor.getString(_cursorIndexOfBody);
                        final String _tmpArticleType;
                        _tmpArticleType = _cursor.getString(_cursorIndexOfArticleType);
                        final String _tmpVideoUuid;
                        _tmpVideoUuid = _cursor.getString(_cursorIndexOfVideoUuid);
                        final String _tmpVideoUrl;
                        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        final String _tmpContextType;
                        _tmpContextType = _cursor.getString(_cursorIndexOfContextType);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        final String _tmpNewsReadId;
                        _tmpNewsReadId = _cursor.getString(_cursorIndexOfNewsReadId);
                        final String _tmpProviderLogoUrl;
                        _tmpProviderLogoUrl = _cursor.getString(_cursorIndexOfProviderLogoUrl);
                        final long _tmpTimeRead;
                        _tmpTimeRead = _cursor.getLong(_cursorIndexOfTimeRead);
                        // Constructor arguments are positional and mostly Strings, so their order
                        // must match the entity constructor exactly; swapping two of them would
                        // still compile.
                        _item = new HistoryEntity(_tmpId,_tmpType,_tmpTitle,_tmpUrl,_tmpTimestampSec,_tmpImageUrl,_tmpCoverImageUrl,_tmpAuthor,_tmpProvider,_tmpBody,_tmpArticleType,_tmpVideoUuid,_tmpVideoUrl,_tmpContextType,_tmpJson,_tmpNewsReadId,_tmpProviderLogoUrl,_tmpTimeRead);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement when the callable is garbage-collected, so it stays
                // bound for every subscription to this Single until then.
                _statement.release();
            }
        });
    }
}
