/*
 * Keeps a bounded, newest-first list of search terms in the SearchHistory table through Room.
 * Writes go through an insertion adapter and three shared delete statements. Each write runs in
 * its own transaction, and each statement is acquired and released per call. Reads are Single
 * sources that run their query once per subscription and do not watch the table, so a caller must
 * subscribe again to see later inserts or deletes.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearches;

  private final SharedSQLiteStatement __preparedStmtOfTrimSearches;

  public SearchHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting a row that conflicts on a key overwrites the stored one
        // instead of failing.
        return "INSERT OR REPLACE INTO `SearchHistory`(`term`,`updatedAt`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.term == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.term);
        }
        // The entity's timestamp field is stored in the updatedAt column, which every ordering in
        // this class sorts on.
        stmt.bindLong(2, value.timestamp);
      }
    };
    this.__preparedStmtOfDeleteSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory WHERE term = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSearches = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory";
        return _query;
      }
    };
    this.__preparedStmtOfTrimSearches = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sorted newest first, the subquery skips the first ? terms. With LIMIT -1 meaning no
        // limit, it selects all the rest to delete.
        final String _query = "DELETE FROM SearchHistory WHERE term IN (SELECT term FROM SearchHistory  ORDER BY updatedAt DESC LIMIT -1 OFFSET ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertSearch(SearchHistory searchHistoryEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearch(String searchTerm) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearch.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null term binds NULL, and term = NULL is never true in SQL, so no row is deleted in that
      // case.
      if (searchTerm == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, searchTerm);
      }
      // Deleting a term that is not stored is not an error; zero rows are affected.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearch.release(_stmt);
    }
  }

  @Override
  public void deleteAllSearches() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearches.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearches.release(_stmt);
    }
  }

  // Keeps only the 15 most recent searches.
  @Override
  public void trimSearches() {
    // The statement is released after the transaction ends, in finally, so it can be reused even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimSearches.acquire();
    __db.beginTransaction();
    try {
      // With 20 stored terms, OFFSET 15 removes the 5 with the oldest updatedAt; with 15 or fewer
      // nothing is deleted. Ties on updatedAt at the cut may fall on either side.
      int _argIndex = 1;
      // This cap matches the LIMIT in getHistory, so after a trim both return the same
      // rows.
      _stmt.bindLong(_argIndex, 15);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTrimSearches.release(_stmt);
    }
  }

  @Override
  public Single<List<SearchHistory>> getHistory() {
    // Reads the 15 newest terms without deleting anything, so it works whether or not trimSearches
    // has run.
    final String _sql = "SELECT * FROM SearchHistory ORDER BY updatedAt DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is bound once when the Single is built, and each subscription reuses that
    // statement.
    _statement.bindLong(_argIndex, 15);
    return Single.fromCallable((new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        // The query runs at subscription time, not when getHistory is called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTerm = _cursor.getColumnIndexOrThrow("term");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("updatedAt");
          // Sized from the cursor count so the list does not grow while filling.
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            final String _tmpTerm;
            _tmpTerm = _cursor.getString(_cursorIndexOfTerm);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new SearchHistory(_tmpTerm,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released when the callable is collected, not after the query, because
        // every subscription reuses it.
        _statement.release();
      }
    }));
  }

  @Override
  public Single<List<SearchHistory>> getAllSearches() {
    // Unlike getHistory, this has no limit, so it returns every stored term, newest first; before
    // a trim that can exceed 15 rows.
    final String _sql = "SELECT * FROM SearchHistory ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable((new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTerm = _cursor.getColumnIndexOrThrow("term");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("updatedAt");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            final String _tmpTerm;
            _tmpTerm = _cursor.getString(_cursorIndexOfTerm);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new SearchHistory(_tmpTerm,_tmpTimestamp);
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
    }));
  }

  @Override
  public Single<Integer> countSearches() {
    // COUNT(*) returns exactly one row, so the result is never empty and an empty table gives 0,
    // not an error.
    final String _sql = "SELECT COUNT(*) FROM SearchHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable((new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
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
          if (_result == null) {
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
    }));
  }
}
