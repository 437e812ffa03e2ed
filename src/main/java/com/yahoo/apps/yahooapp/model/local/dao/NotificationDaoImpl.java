/*
 * Persists NotificationCenterEntity rows in the NotificationCenter table through Room. Lists are
 * upserted in one transaction, a shared statement deletes every row, and a Flowable returns
 * entries newer than a timestamp, newest first, re-querying whenever the table changes. The
 * entity's index field maps to the _id column and is handled apart from the other fields on both
 * write and read.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class NotificationDaoImpl implements NotificationDao {
  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationCenterEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearNotifications;

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationCenterEntity = new EntityInsertionAdapter<NotificationCenterEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an index of 0 into NULL, so such an entity is written with _id NULL
        // instead of 0, while index 7 is written as 7. With OR REPLACE, a row that conflicts on a
        // key is overwritten.
        return "INSERT OR REPLACE INTO `NotificationCenter`(`_id`,`type`,`title`,`summary`,`image`,`published_at`,`content`,`list_id`,`techcrunchCategory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationCenterEntity value) {
        // index gets no null check, unlike the other fields, and is bound as it is; placeholders 2
        // to 9 follow the insert column order.
        stmt.bindLong(1, value.index);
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
        if (value.summary == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.summary);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        // publishedAt is a boxed Long, so a missing time is stored as NULL rather than 0.
        if (value.publishedAt == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.publishedAt);
        }
        if (value.content == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content);
        }
        if (value.listId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.listId);
        }
        if (value.techcrunchCategory == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.techcrunchCategory);
        }
      }
    };
    this.__preparedStmtOfClearNotifications = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationCenter";
        return _query;
      }
    };
  }

  @Override
  public void insertNotifications(List<NotificationCenterEntity> list) {
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a failure part-way commits none of them.
      __insertionAdapterOfNotificationCenterEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearNotifications() {
    // Empties the table; any subscribed Flowable from getNotificationsPublishedAfter then
    // re-queries and emits an empty list.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotifications.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearNotifications.release(_stmt);
    }
  }

  @Override
  public Flowable<List<NotificationCenterEntity>> getNotificationsPublishedAfter(long date) {
    // The comparison is strict, so an entry published exactly at date is excluded, and rows with
    // NULL published_at never match.
    final String _sql = "SELECT * FROM NotificationCenter WHERE published_at > ? ORDER BY published_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // date is bound once here and every re-run of the Flowable uses this same value, so a new
    // cutoff needs a new call.
    _statement.bindLong(_argIndex, date);
    // Room's invalidation tracking re-runs the callable after each write to NotificationCenter and
    // emits the fresh list.
    return RxRoom.createFlowable(__db, new String[]{"NotificationCenter"}, new Callable<List<NotificationCenterEntity>>() {
      @Override
      public List<NotificationCenterEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run, before the loop, and a missing
          // column throws.
          final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("_id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final int _cursorIndexOfPublishedAt = _cursor.getColumnIndexOrThrow("published_at");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfListId = _cursor.getColumnIndexOrThrow("list_id");
          final int _cursorIndexOfTechcrunchCategory = _cursor.getColumnIndexOrThrow("techcrunchCategory");
          final List<NotificationCenterEntity> _result = new ArrayList<NotificationCenterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationCenterEntity _item;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final Long _tmpPublishedAt;
            // Checking isNull first keeps a NULL column as a null Long instead of turning it into
            // a number.
            if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
              _tmpPublishedAt = null;
            } else {
              _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
            }
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpListId;
            _tmpListId = _cursor.getString(_cursorIndexOfListId);
            final String _tmpTechcrunchCategory;
            _tmpTechcrunchCategory = _cursor.getString(_cursorIndexOfTechcrunchCategory);
            _item = new NotificationCenterEntity(_tmpType,_tmpTitle,_tmpSummary,_tmpImage,_tmpPublishedAt,_tmpContent,_tmpListId,_tmpTechcrunchCategory);
            // _id is not a constructor argument, so it is set on the entity after construction.
            _item.index = _cursor.getInt(_cursorIndexOfIndex);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because each re-run reuses the bound
        // query.
        _statement.release();
      }
    });
  }
}
