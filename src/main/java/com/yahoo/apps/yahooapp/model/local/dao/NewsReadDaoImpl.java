/*
 * Implements the read-entry store on a Room database. Inserts add rows to NewsRead, a trim deletes
 * everything past the newest entries, and a count runs a one-shot query. Each write runs in its
 * own transaction, and the trim statement is shared, acquired and released around each call.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.NewsReadEntity;

import io.reactivex.Single;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NewsReadDaoImpl implements NewsReadDao {
  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNewsReadEntity;

  private final SharedSQLiteStatement __preparedStmtOfTrimNewsRead;

  public NewsReadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsReadEntity = new EntityInsertionAdapter<NewsReadEntity>(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts on a key, OR IGNORE keeps the existing row and its createdAt
        // and skips the insert without error.
        return "INSERT OR IGNORE INTO `NewsRead`(`readId`,`createdAt`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsReadEntity value) {
        if (value.readId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.readId);
        }
        stmt.bindLong(2, value.createdAt);
      }
    };
    this.__preparedStmtOfTrimNewsRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery sorts newest first and skips the first ? rows. LIMIT -1 means no upper
        // bound in SQLite, so every row past the offset is selected for deletion.
        final String _query = "DELETE FROM NewsRead WHERE readId IN (SELECT readId FROM NewsRead  ORDER BY createdAt DESC LIMIT -1 OFFSET ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertNewsRead(NewsReadEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsReadEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Keeps only the 900 most recent read entries.
  @Override
  public void trimNewsRead() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimNewsRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // With 1,000 rows, OFFSET 900 selects the 100 oldest and deletes them; with 900 or fewer the
      // subquery is empty and nothing changes. Rows tied on createdAt at the boundary may be cut
      // in either order.
      _stmt.bindLong(_argIndex, 900);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTrimNewsRead.release(_stmt);
    }
  }

  @Override
  public Single<Integer> countNewsRead() {
    final String _sql = "SELECT COUNT(*) FROM NewsRead";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription and does not follow later changes to NewsRead.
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
          // COUNT(*) always yields one non-null row, so an empty table gives 0 here rather than
          // this error.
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
