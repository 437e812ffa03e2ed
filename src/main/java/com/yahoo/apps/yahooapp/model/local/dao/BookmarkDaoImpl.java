/*
 * Stores and reads bookmark rows through Room. The constructor builds one insertion adapter and
 * two shared delete statements, and later calls reuse them. The three write methods (insert,
 * deleteById, deleteAll) run at once on the caller's thread, each inside its own transaction,
 * which is rolled back if the statement throws. Every read method instead binds its arguments when
 * it is called but defers the query into a Single. The query then runs on the subscribing thread,
 * and the cursor is closed once the rows are mapped. The row mappers look up columns by name and
 * fill the eighteen-argument BookmarkEntity constructor, so the column list, the bind positions
 * and the constructor order must change together.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the Bookmarks table. Bookmarks is keyed on id alone, and an insert replaces the
 * row stored under the same id.
 */
@SuppressWarnings("unchecked")
public final class BookmarkDaoImpl implements BookmarkDao {
    /**
     * The Room database shared by every method. Writes open transactions on it, and the deferred
     * callables query through it when a Single is subscribed.
     */
    final RoomDatabase db;

    /**
     * Built once. It prepares the INSERT from createQuery and fills it through bind for each
     * entity passed to insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfBookmarkEntity;

    /**
     * A reusable compiled delete-by-id statement. Each use must pair acquire with release so the
     * next caller can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * The same acquire and release contract as the delete-by-id statement, but for the
     * unconditional delete of every bookmark row.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Does no database work itself. It only wires the adapter and statements to the given
     * database, whose SQL is compiled when they are first used.
     */
    public BookmarkDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // Bind positions 1 to 18 here follow the column list in createQuery one for one, so adding
        // or reordering a column means changing both places.
        this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
            @Override
            public String createQuery() {
                // Eighteen placeholders for eighteen columns. For example, the fifth column,
                // timestamp, receives value.timestampSec at position 5 in bind.
                return "INSERT OR REPLACE INTO `Bookmarks`(`id`,`type`,`title`,`url`,`timestamp`,`image_url`,`cover_image_url`,`author`,`provider`,`body`,`article_type`,`video_uuid`,`video_url`,`context_type`,`json`,`NRId`,`provider_logo_url`,`is_extracrunch_content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                // Each nullable String field is checked first, so a missing value is written as
                // SQL NULL instead of being passed to bindString.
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
                // timestampSec is a primitive long, so there is no null case and the value is
                // always bound as it stands.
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
                // newsReadId is stored in the column named NRId, which the read mappers later look
                // up by that same name.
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
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
                // The read mappers turn it back with a test for nonzero.
                final int _tmp;
                _tmp = value.isExtraCrunchContent ? 1 : 0;
                stmt.bindLong(18, _tmp);
            }
        };
        // The delete-by-id statement has a single placeholder, which deleteById fills at index 1
        // on each call.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Bookmarks WHERE id = ?";
                return _query;
            }
        };
        // No placeholders, so deleteAll binds nothing before it executes.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Bookmarks";
                return _query;
            }
        };
    }

    /**
     * The adapter's insert runs inside an explicit transaction. If it throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the write back before the
     * exception reaches the caller.
     */
    @Override
    public void insert(BookmarkEntity bookmark) {
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfBookmarkEntity.insert(bookmark);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals the argument. An id with no row simply deletes nothing and
     * raises no error.
     */
    @Override
    public void deleteById(String id) {
        // The statement is acquired before the transaction starts and is released only in the
        // finally block, after endTransaction. It is therefore handed back even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds SQL NULL, and under SQL comparison rules id = NULL is never true, so
            // no row is deleted.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            // The number of affected rows is returned by executeUpdateDelete but ignored, so the
            // caller cannot tell a hit from a miss.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Empties the whole Bookmarks table within one transaction. On failure the transaction is
     * rolled back and no rows are lost.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.db.beginTransaction();
        try {
            // With no WHERE clause, every row is removed, and nothing is bound beforehand.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Ids come back in table order; ids without a row are left out.
     */
    @Override
    public Single<List<String>> getExistingIds(List<String> ids) {
        // The IN list is sized to the input. For ids a, b and c the SQL becomes SELECT id FROM
        // Bookmarks WHERE id IN (?,?,?), with a, b and c bound at positions 1, 2 and 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT id FROM Bookmarks WHERE id IN (");
        // A null list fails here with a NullPointerException, on the caller's thread and before
        // any Single is created.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One binding slot per input id, since the query has no other parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // SQLite parameter indexes start at 1, so the counter starts there and moves forward once
        // per element, in list order.
        int _argIndex = 1;
        for (String _item : ids) {
            // A null element binds SQL NULL, and under SQL rules that entry can never match a row.
            // It only takes up a placeholder.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The arguments are already bound at this point, but the query itself waits until
        // subscription. Subscribing twice runs it twice with the same bound statement.
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // Runs on whichever thread subscribes, so the caller picks the scheduler. The
                // callable does not switch threads itself.
                final Cursor _cursor = db.query(_statement);
                try {
                    // The list is sized from the cursor's row count, so the loop does not need to
                    // grow it as it adds each id.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item_1;
                        // Only one column is selected, so index 0 is the id. A duplicated input id
                        // still yields each stored row once.
                        _item_1 = _cursor.getString(0);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, so it is released even if reading a row
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The bound query is released only when the callable object is finalized, not
                // right after the query runs. It therefore stays bound for as long as the Single
                // is reachable.
                _statement.release();
            }
        });
    }

    /**
     * Same query as getExistingIds.
     */
    @Override
    public Single<List<String>> getBookmarkedIds(List<String> ids) {
        // Builds the same IN list as getExistingIds. For example, two ids produce IN (?,?) with
        // the ids bound at positions 1 and 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT id FROM Bookmarks WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // The ids are bound in list order starting at index 1, and a null element becomes SQL
        // NULL, which matches no row.
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The query is deferred just as in getExistingIds, so nothing touches the database until a
        // subscriber arrives.
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    // Pre-sized from the cursor's row count. Only the single selected id column is
                    // read, at index 0.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item_1;
                        _item_1 = _cursor.getString(0);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As with the other reads, the pooled statement is released when the callable is
                // finalized.
                _statement.release();
            }
        });
    }

    /**
     * Returns how many rows have this id. An id with no row yields 0 rather than an error.
     */
    @Override
    public Single<Integer> countById(String id) {
        final String _sql = "SELECT COUNT(*) FROM Bookmarks WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. id = NULL is never true, so the count comes out 0.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final Integer _result;
                    // COUNT(*) without GROUP BY yields one row, so moveToFirst succeeds and the
                    // count is read from column 0.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // A missing or NULL value makes the Single fail with Room's
                    // EmptyResultSetException, whose message carries the SQL text, instead of
                    // emitting null.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the same COUNT query as countById and emits the row count, not a boolean. For example,
     * a stored id gives a nonzero count and an unknown id gives 0.
     */
    @Override
    public Single<Integer> isBookmarked(String id) {
        final String _sql = "SELECT COUNT(*) FROM Bookmarks WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null handling matches countById: NULL is bound, nothing compares equal to it, and the
        // count is 0.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // If no value is produced, the Single fails with EmptyResultSetException
                    // rather than emitting a null Integer.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads every bookmark with no filter or ORDER BY, so the list comes back in whatever order
     * SQLite returns the rows.
     */
    @Override
    public Single<List<BookmarkEntity>> getAll() {
        final String _sql = "SELECT * FROM Bookmarks";
        // No arguments, so the pooled query has zero binding slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    // Each column index is looked up by name once per query, not once per row.
                    // getColumnIndexOrThrow fails with IllegalArgumentException if the table lacks
                    // that column.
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
                    final int _cursorIndexOfIsExtraCrunchContent = _cursor.getColumnIndexOrThrow("is_extracrunch_content");
                    // The list is sized from the cursor's row count, and an empty table yields an
                    // empty list rather than an error.
                    final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BookmarkEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTimestampSec;
                        // timestamp is read as a long to match the primitive timestampSec that
                        // bind writes at position 5.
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
                        final boolean _tmpIsExtraCrunchContent;
                        final int _tmp;
                        // Reverses the 1 or 0 encoding used in bind. Any nonzero integer reads
                        // back as true.
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtraCrunchContent);
                        _tmpIsExtraCrunchContent = _tmp != 0;
                        // Arguments follow the column order of the INSERT, id first and the
                        // extra-content flag last. A new column must be added to the constructor
                        // call, the index lookups and bind alike.
                        _item = new BookmarkEntity(_tmpId,_tmpType,_tmpTitle,_tmpUrl,_tmpTimestampSec,_tmpImageUrl,_tmpCoverImageUrl,_tmpAuthor,_tmpProvider,_tmpBody,_tmpArticleType,_tmpVideoUuid,_tmpVideoUrl,_tmpContextType,_tmpJson,_tmpNewsReadId,_tmpProviderLogoUrl,_tmpIsExtraCrunchContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if a column lookup or a row read throws partway
                    // through.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the zero-argument query back to Room's pool once the callable is
                // finalized.
                _statement.release();
            }
        });
    }

    /**
     * Same unfiltered SELECT and row mapping as getAll. It returns every bookmark, whatever its
     * type.
     */
    @Override
    public Single<List<BookmarkEntity>> getBookmarks() {
        final String _sql = "SELECT * FROM Bookmarks";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                // The cursor is opened only on subscription, on the subscriber's thread, just as
                // in getAll.
                final Cursor _cursor = db.query(_statement);
                try {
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
                    // The flag column is mapped like the others by name, and its int value is
                    // turned into a boolean further down.
                    final int _cursorIndexOfIsExtraCrunchContent = _cursor.getColumnIndexOrThrow("is_extracrunch_content");
                    final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BookmarkEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTimestampSec;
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
                        final boolean _tmpIsExtraCrunchContent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtraCrunchContent);
                        // The stored integer becomes true for any nonzero value, as it does in
                        // getAll.
                        _tmpIsExtraCrunchContent = _tmp != 0;
                        // Built with the same argument order as in getAll and the INSERT column
                        // list.
                        _item = new BookmarkEntity(_tmpId,_tmpType,_tmpTitle,_tmpUrl,_tmpTimestampSec,_tmpImageUrl,_tmpCoverImageUrl,_tmpAuthor,_tmpProvider,_tmpBody,_tmpArticleType,_tmpVideoUuid,_tmpVideoUrl,_tmpContextType,_tmpJson,_tmpNewsReadId,_tmpProviderLogoUrl,_tmpIsExtraCrunchContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns only the rows whose type column equals the argument. A type with no rows yields an
     * empty list, not an error.
     */
    @Override
    public Single<List<BookmarkEntity>> getBookmarks(String type) {
        final String _sql = "SELECT * FROM Bookmarks WHERE type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type binds SQL NULL. type = NULL never matches, so even rows stored with a NULL
        // type are not returned.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // The type argument is bound before this point, so a later change to the caller's variable
        // does not affect the query.
        return Single.fromCallable(new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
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
                    final int _cursorIndexOfIsExtraCrunchContent = _cursor.getColumnIndexOrThrow("is_extracrunch_content");
                    // The list is sized from the rows the filter matched, and zero matches give an
                    // empty list.
                    final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BookmarkEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final long _tmpTimestampSec;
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
                        final boolean _tmpIsExtraCrunchContent;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsExtraCrunchContent);
                        // Decodes the 1 or 0 flag back into a boolean in the same way as the
                        // unfiltered reads.
                        _tmpIsExtraCrunchContent = _tmp != 0;
                        // Same constructor order as the other row mappers, so the three mappers
                        // must be edited together.
                        _item = new BookmarkEntity(_tmpId,_tmpType,_tmpTitle,_tmpUrl,_tmpTimestampSec,_tmpImageUrl,_tmpCoverImageUrl,_tmpAuthor,_tmpProvider,_tmpBody,_tmpArticleType,_tmpVideoUuid,_tmpVideoUrl,_tmpContextType,_tmpJson,_tmpNewsReadId,_tmpProviderLogoUrl,_tmpIsExtraCrunchContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor on both the normal and the failing path.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the one-argument query back to the pool when the callable is finalized,
                // as in every other read here.
                _statement.release();
            }
        });
    }
}
