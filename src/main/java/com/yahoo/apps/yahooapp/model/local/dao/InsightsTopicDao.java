/*
 * Stores and reads InsightsTopicEntity rows in the InsightsTopics table through Room, under the
 * MarketIndexDao contract. All three operations share one RoomDatabase. A batch upsert and a
 * whole-table delete each run in their own transaction, and the read is a Flowable that re-runs
 * its query whenever that table changes.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class InsightsTopicDao implements MarketIndexDao {
  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInsightsTopicEntity;

  private final SharedSQLiteStatement __preparedStmtOfCount;

  public InsightsTopicDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInsightsTopicEntity = new EntityInsertionAdapter<InsightsTopicEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, an insert that conflicts on a key overwrites the stored row instead of
        // failing.
        return "INSERT OR REPLACE INTO `InsightsTopics`(`topic_id`,`label`) VALUES (?,?)";
      }

      // Placeholder positions follow the column list in the insert query: 1 is topic_id and 2 is
      // label. Null fields are bound explicitly as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, InsightsTopicEntity value) {
        if (value.topicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.topicId);
        }
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
      }
    };
    // Built once and shared: each call acquires it and must release it afterwards so the prepared
    // statement can be reused.
    this.__preparedStmtOfCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InsightsTopics";
        return _query;
      }
    };
  }

  /**
   * The whole list goes in one transaction, so if any row fails nothing is committed.
   */
  @Override
  public void insertMarketIndices(List<InsightsTopicEntity> entities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfInsightsTopicEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all topics and returns the number of removed rows.
  @Override
  public int count() {
    // The statement is released in the finally block after the transaction ends, so it is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfCount.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfCount.release(_stmt);
    }
  }

  @Override
  public Flowable<List<InsightsTopicEntity>> getMarketIndices() {
    final String _sql = "SELECT * FROM InsightsTopics";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom re-runs the callable and emits a new list each time InsightsTopics is written, so the
    // same _statement serves every run.
    return RxRoom.createFlowable(__db, new String[]{"InsightsTopics"}, new Callable<List<InsightsTopicEntity>>() {
      @Override
      public List<InsightsTopicEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTopicId = _cursor.getColumnIndexOrThrow("topic_id");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final List<InsightsTopicEntity> _result = new ArrayList<InsightsTopicEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTopicId;
            _tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _result.add(new InsightsTopicEntity(_tmpTopicId,_tmpLabel));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the callable is collected, since every re-run of the
        // Flowable reuses it.
        _statement.release();
      }
    });
  }
}
