/*
 * Stores and queries TopicEntity rows in the Topic table through Room. The constructor prepares an
 * upsert adapter and shared delete and update statements once. Each write method acquires its
 * statement, binds its arguments, runs it in its own transaction and releases it. getAll,
 * getByNamespace and countById return Flowables that run their query again whenever the Topic
 * table changes. getAllSingle runs once per subscription, while findByNamespace and getUnread
 * query on the calling thread and return the list directly. Every list-returning read maps rows to
 * entities through the same seven columns.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TopicDaoImpl implements TopicDao {
  /**
   * Database behind every statement and transaction; the query callables read it through
   * TopicDaoImpl.this on each run.
   */
  final RoomDatabase __db;
  
  /**
   * Reused by every insert call instead of preparing the upsert each time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTopicEntity;
  
  /**
   * Each shared statement below is taken with acquire and handed back with release in the method
   * that runs it, so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndNamespace;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  
  // Prepared here but not used by any method of this class.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByNamespace;
  
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCount;
  
  public TopicDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopicEntity = new EntityInsertionAdapter<TopicEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns an insert that breaks a uniqueness constraint into a replacement of the
        // existing row. Saving a topic that is already stored therefore overwrites its fields,
        // including unread_count, instead of failing.
        return "INSERT OR REPLACE INTO `Topic`(`topic_id`,`topic_type`,`image_url`,`long_name`,`short_name`,`namespace`,`unread_count`) VALUES (?,?,?,?,?,?,?)";
      }
      
      // Binds the seven placeholders in column-list order, starting at 1; string fields that are
      // null become SQL NULL through bindNull.
      @Override
      public void bind(SupportSQLiteStatement statement, TopicEntity entity) {
        if (entity.topicId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.topicId);
        } 
        if (entity.topicType == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.topicType);
        } 
        if (entity.imageUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.imageUrl);
        } 
        if (entity.longName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.longName);
        } 
        if (entity.shortName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.shortName);
        } 
        if (entity.namespace == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.namespace);
        } 
        // unread_count is bound with no null check, so it is always stored as a number; bindLong
        // receives the value widened to a long.
        statement.bindLong(7, entity.unreadCount);
      }
    };
    this.__preparedStmtOfDeleteByIdAndNamespace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is topic_id and placeholder 2 is namespace, the order in which
        // deleteByIdAndNamespace binds them.
        return "DELETE FROM Topic WHERE topic_id = ? AND namespace = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Topic";
      }
    };
    this.__preparedStmtOfDeleteByNamespace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Topic WHERE namespace = ?";
      }
    };
    this.__preparedStmtOfUpdateUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new count and placeholder 2 the topic id. The match is on topic_id
        // alone, so a topic stored under two namespaces has both rows updated.
        return "UPDATE Topic SET unread_count = ? WHERE topic_id = ?";
      }
    };
  }
  
  @Override
  public void insert(List<TopicEntity> topics) {
    // The whole list commits in one transaction: a failure partway rolls back the rows already
    // written in this call.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfTopicEntity.insert(topics);
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      // Runs after the return as well; if setTransactionSuccessful was not reached, this rolls the
      // transaction back.
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public void deleteByIdAndNamespace(String topicId, String namespace) {
    SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteByIdAndNamespace.acquire();
    this.__db.beginTransaction();
    try {
      // SQL's = never matches NULL, so a null topicId or namespace binds NULL and the delete
      // removes no rows rather than failing.
      if (topicId == null) {
        supportSQLiteStatement.bindNull(1);
      } else {
        supportSQLiteStatement.bindString(1, topicId);
      } 
      if (namespace == null) {
        supportSQLiteStatement.bindNull(2);
      } else {
        supportSQLiteStatement.bindString(2, namespace);
      } 
      supportSQLiteStatement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      this.__db.endTransaction();
      // Released only after endTransaction, and inside finally, so the statement returns to its
      // shared slot even when the delete throws.
      this.__preparedStmtOfDeleteByIdAndNamespace.release(supportSQLiteStatement);
    } 
  }
  
  @Override
  public void deleteAll() {
    SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      // Clears every row in one statement; any Flowable from getAll, getByNamespace or countById
      // then re-runs and emits the emptied result.
      supportSQLiteStatement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(supportSQLiteStatement);
    } 
  }
  
  @Override
  public void updateUnreadCount(String topicId, int unreadCount) {
    SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfUpdateUnreadCount.acquire();
    this.__db.beginTransaction();
    try {
      // Bound before topic_id to match placeholder order in the UPDATE: updateUnreadCount("t1", 3)
      // binds 3 to placeholder 1 and "t1" to placeholder 2.
      supportSQLiteStatement.bindLong(1, unreadCount);
      if (topicId == null) {
        supportSQLiteStatement.bindNull(2);
      } else {
        supportSQLiteStatement.bindString(2, topicId);
      } 
      // An unknown or null topic id updates zero rows; the affected-row count is discarded, so the
      // caller gets no signal either way.
      supportSQLiteStatement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfUpdateUnreadCount.release(supportSQLiteStatement);
    } 
  }
  
  @Override
  public Flowable<List<TopicEntity>> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Topic", 0);
    // Listing "Topic" makes Room re-run call whenever that table changes, so subscribers receive a
    // fresh list rather than a single snapshot.
    return RxRoom.createFlowable(this.__db, new String[] { "Topic" }, new Callable<List<TopicEntity>>() {
          @Override
          protected void finalize() {
            // Released only when the callable is garbage collected, because the same query object
            // is reused by every re-run of call.
            _statement.release();
          }
          
          @Override
          public List<TopicEntity> call() throws Exception {
            Cursor cursor = TopicDaoImpl.this.__db.query(_statement);
            try {
              int topicIdIndex = cursor.getColumnIndexOrThrow("topic_id");
              int topicTypeIndex = cursor.getColumnIndexOrThrow("topic_type");
              int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
              int longNameIndex = cursor.getColumnIndexOrThrow("long_name");
              int shortNameIndex = cursor.getColumnIndexOrThrow("short_name");
              int namespaceIndex = cursor.getColumnIndexOrThrow("namespace");
              int unreadCountIndex = cursor.getColumnIndexOrThrow("unread_count");
              // Presized to the row count; an empty table gives an empty list, never null.
              ArrayList<TopicEntity> arrayList = new ArrayList(cursor.getCount());
              while (cursor.moveToNext()) {
                // getInt reads a NULL unread_count cell as 0, so such a row comes back with a
                // count of zero.
                TopicEntity topicEntity = new TopicEntity(cursor.getString(topicIdIndex), cursor.getString(topicTypeIndex), cursor.getString(imageUrlIndex), cursor.getString(longNameIndex), cursor.getString(shortNameIndex), cursor.getString(namespaceIndex), cursor.getInt(unreadCountIndex));
                arrayList.add(topicEntity);
              } 
              return arrayList;
            } finally {
              cursor.close();
            } 
          }
        });
  }
  
  @Override
  public io.reactivex.Single<List<TopicEntity>> getAllSingle() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Topic", 0);
    // Unlike getAll, Single.fromCallable runs the query once for each subscriber and does not
    // watch the table, so later writes are not seen until it is subscribed again.
    return io.reactivex.Single.fromCallable(new Callable<List<TopicEntity>>() {
          @Override
          protected void finalize() {
            _statement.release();
          }
          
          @Override
          public List<TopicEntity> call() throws Exception {
            Cursor cursor = TopicDaoImpl.this.__db.query(_statement);
            try {
              int topicIdIndex = cursor.getColumnIndexOrThrow("topic_id");
              int topicTypeIndex = cursor.getColumnIndexOrThrow("topic_type");
              int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
              int longNameIndex = cursor.getColumnIndexOrThrow("long_name");
              int shortNameIndex = cursor.getColumnIndexOrThrow("short_name");
              int namespaceIndex = cursor.getColumnIndexOrThrow("namespace");
              int unreadCountIndex = cursor.getColumnIndexOrThrow("unread_count");
              ArrayList<TopicEntity> arrayList = new ArrayList(cursor.getCount());
              while (cursor.moveToNext()) {
                TopicEntity topicEntity = new TopicEntity(cursor.getString(topicIdIndex), cursor.getString(topicTypeIndex), cursor.getString(imageUrlIndex), cursor.getString(longNameIndex), cursor.getString(shortNameIndex), cursor.getString(namespaceIndex), cursor.getInt(unreadCountIndex));
                arrayList.add(topicEntity);
              } 
              return arrayList;
            } finally {
              cursor.close();
            } 
          }
        });
  }
  
  @Override
  public Flowable<List<TopicEntity>> getByNamespace(String namespace) {
    // The namespace is bound once, before the Flowable exists, so every re-run after a table
    // change filters by this same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Topic WHERE namespace = ?", 1);
    if (namespace == null) {
      // With a null namespace the filter becomes namespace = NULL, which matches nothing, so each
      // emission is an empty list.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, namespace);
    } 
    return RxRoom.createFlowable(this.__db, new String[] { "Topic" }, new Callable<List<TopicEntity>>() {
          @Override
          protected void finalize() {
            _statement.release();
          }
          
          @Override
          public List<TopicEntity> call() throws Exception {
            Cursor cursor = TopicDaoImpl.this.__db.query(_statement);
            try {
              int topicIdIndex = cursor.getColumnIndexOrThrow("topic_id");
              int topicTypeIndex = cursor.getColumnIndexOrThrow("topic_type");
              int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
              int longNameIndex = cursor.getColumnIndexOrThrow("long_name");
              int shortNameIndex = cursor.getColumnIndexOrThrow("short_name");
              int namespaceIndex = cursor.getColumnIndexOrThrow("namespace");
              int unreadCountIndex = cursor.getColumnIndexOrThrow("unread_count");
              ArrayList<TopicEntity> arrayList = new ArrayList(cursor.getCount());
              while (cursor.moveToNext()) {
                TopicEntity topicEntity = new TopicEntity(cursor.getString(topicIdIndex), cursor.getString(topicTypeIndex), cursor.getString(imageUrlIndex), cursor.getString(longNameIndex), cursor.getString(shortNameIndex), cursor.getString(namespaceIndex), cursor.getInt(unreadCountIndex));
                arrayList.add(topicEntity);
              } 
              return arrayList;
            } finally {
              cursor.close();
            } 
          }
        });
  }
  
  @Override
  public List<TopicEntity> findByNamespace(String namespace) {
    // Runs on the calling thread and blocks it until the rows are read, unlike the Flowable
    // version above.
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Topic WHERE namespace = ?", 1);
    if (namespace == null) {
      roomSQLiteQuery.bindNull(1);
    } else {
      roomSQLiteQuery.bindString(1, namespace);
    } 
    Cursor cursor = this.__db.query(roomSQLiteQuery);
    try {
      int topicIdIndex = cursor.getColumnIndexOrThrow("topic_id");
      int topicTypeIndex = cursor.getColumnIndexOrThrow("topic_type");
      int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
      int longNameIndex = cursor.getColumnIndexOrThrow("long_name");
      int shortNameIndex = cursor.getColumnIndexOrThrow("short_name");
      int namespaceIndex = cursor.getColumnIndexOrThrow("namespace");
      int unreadCountIndex = cursor.getColumnIndexOrThrow("unread_count");
      ArrayList<TopicEntity> arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        TopicEntity topicEntity = new TopicEntity(cursor.getString(topicIdIndex), cursor.getString(topicTypeIndex), cursor.getString(imageUrlIndex), cursor.getString(longNameIndex), cursor.getString(shortNameIndex), cursor.getString(namespaceIndex), cursor.getInt(unreadCountIndex));
        arrayList.add(topicEntity);
      } 
      return arrayList;
    } finally {
      cursor.close();
      // Nothing re-runs this query, so it is released as soon as the cursor is closed rather than
      // waiting for garbage collection.
      roomSQLiteQuery.release();
    } 
  }
  
  @Override
  public List<TopicEntity> getUnread() {
    // Only rows with a count above zero are returned, so both 0 and any negative count are left
    // out.
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM Topic WHERE unread_count > 0", 0);
    Cursor cursor = this.__db.query(roomSQLiteQuery);
    try {
      int topicIdIndex = cursor.getColumnIndexOrThrow("topic_id");
      int topicTypeIndex = cursor.getColumnIndexOrThrow("topic_type");
      int imageUrlIndex = cursor.getColumnIndexOrThrow("image_url");
      int longNameIndex = cursor.getColumnIndexOrThrow("long_name");
      int shortNameIndex = cursor.getColumnIndexOrThrow("short_name");
      int namespaceIndex = cursor.getColumnIndexOrThrow("namespace");
      int unreadCountIndex = cursor.getColumnIndexOrThrow("unread_count");
      ArrayList<TopicEntity> arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        TopicEntity topicEntity = new TopicEntity(cursor.getString(topicIdIndex), cursor.getString(topicTypeIndex), cursor.getString(imageUrlIndex), cursor.getString(longNameIndex), cursor.getString(shortNameIndex), cursor.getString(namespaceIndex), cursor.getInt(unreadCountIndex));
        arrayList.add(topicEntity);
      } 
      return arrayList;
    } finally {
      cursor.close();
      roomSQLiteQuery.release();
    } 
  }
  
  @Override
  public Flowable<Integer> countById(String topicId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Topic WHERE topic_id = ?", 1);
    if (topicId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, topicId);
    } 
    // Emits a fresh count each time the Topic table changes; inserting the first topic with this
    // id moves the value from 0 to 1.
    return RxRoom.createFlowable(this.__db, new String[] { "Topic" }, new Callable<Integer>() {
          @Override
          protected void finalize() {
            _statement.release();
          }
          
          @Override
          public Integer call() throws Exception {
            Cursor cursor = TopicDaoImpl.this.__db.query(_statement);
            try {
              Integer count;
              // COUNT(*) yields a single row even when nothing matches, so the usual result is 0;
              // the null branch covers a cursor with no first row or a NULL cell.
              if (cursor.moveToFirst() && !cursor.isNull(0)) {
                count = cursor.getInt(0);
              } else {
                count = null;
              } 
              return count;
            } finally {
              // Closed on every run so repeated re-runs do not keep cursors open.
              cursor.close();
            } 
          }
        });
  }
}
