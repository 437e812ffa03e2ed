/*
 * Implements the Room database for a single table of watch history rows keyed by video uuid.
 * createOpenHelper hands Room a delegate, at schema version 1, that creates, drops and validates
 * that table, and the delegate's onOpen starts change tracking. createInvalidationTracker observes
 * only that table, and clearAllTables empties it. getWatchHistoryDao builds its DAO lazily from
 * this database and keeps it, so repeated calls return one shared instance.
 */
package com.yahoo.android.vemodule.models;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VERoomDatabase_Impl extends VERoomDatabase {
  private volatile WatchHistoryDao watchHistoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the identity hash stored in the master table against the two hashes
    // passed after this delegate, then calls back into these methods to create, open or migrate;
    // the 1 is the schema version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uuid is the primary key, so each video has at most one row, and every column is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WATCH_HISTORY_TABLE` (`uuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `watched_percentage` INTEGER NOT NULL, `skipped` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so each later open compares against the
        // hash written here.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b34ea4de59d5bbd4a1140f89535ff09a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; the master table stays and createAllTables rewrites its
        // row.
        _db.execSQL("DROP TABLE IF EXISTS `WATCH_HISTORY_TABLE`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is checked before use because it can be null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and change tracking is started before any user callback
        // runs, so callbacks see a database that is ready to use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the schema this code expects and compares it with the one read from disk; the
        // last Column argument is the position in the primary key, 1 for uuid and 0 for columns
        // outside it.
        final HashMap<String, TableInfo.Column> _columnsWATCHHISTORYTABLE = new HashMap<String, TableInfo.Column>(4);
        _columnsWATCHHISTORYTABLE.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsWATCHHISTORYTABLE.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsWATCHHISTORYTABLE.put("watched_percentage", new TableInfo.Column("watched_percentage", "INTEGER", true, 0));
        _columnsWATCHHISTORYTABLE.put("skipped", new TableInfo.Column("skipped", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWATCHHISTORYTABLE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWATCHHISTORYTABLE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWATCHHISTORYTABLE = new TableInfo("WATCH_HISTORY_TABLE", _columnsWATCHHISTORYTABLE, _foreignKeysWATCHHISTORYTABLE, _indicesWATCHHISTORYTABLE);
        final TableInfo _existingWATCHHISTORYTABLE = TableInfo.read(_db, "WATCH_HISTORY_TABLE");
        // A mismatch after a migration throws, and the message carries both the expected and the
        // found table info.
        if (! _infoWATCHHISTORYTABLE.equals(_existingWATCHHISTORYTABLE)) {
          throw new IllegalStateException("Migration didn't properly handle WATCH_HISTORY_TABLE(com.yahoo.android.vemodule.models.entity.WatchedVideoEntity).\n"
                  + " Expected:\n" + _infoWATCHHISTORYTABLE + "\n"
                  + " Found:\n" + _existingWATCHHISTORYTABLE);
        }
      }
    }, "b34ea4de59d5bbd4a1140f89535ff09a", "ce8148775df50d9a0af51e294b8b2152");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so writes to WATCH_HISTORY_TABLE are the only changes
    // that notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WATCH_HISTORY_TABLE");
  }

  @Override
  public void clearAllTables() {
    // Runs the delete and the VACUUM off the main thread; on the main thread this throws before
    // anything is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete goes through the base class's transaction methods, so it commits or rolls back
      // as a whole.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WATCH_HISTORY_TABLE`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends and moves write-ahead log pages into the
      // main file; VACUUM is skipped while an outer transaction is still open, because SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WatchHistoryDao getWatchHistoryDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO
    // exists, and the second check inside the lock stops two threads from each building one.
    if (watchHistoryDao != null) {
      return watchHistoryDao;
    } else {
      synchronized(this) {
        if(watchHistoryDao == null) {
          watchHistoryDao = new WatchHistoryDaoImpl(this);
        }
        return watchHistoryDao;
      }
    }
  }
}
