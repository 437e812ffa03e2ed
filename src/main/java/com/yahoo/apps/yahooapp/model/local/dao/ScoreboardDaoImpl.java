/*
 * Stores and loads SportsScoreboardEntity rows in the Scoreboard table through Room. The
 * constructor builds two reusable statements: an upsert whose fifteen placeholders follow its
 * column list, and a delete of every row. insertFeed and deleteAllFeed run these. getAllFeed
 * builds a fresh query per call and maps each cursor row back through the same fifteen columns.
 * Writes and reads stay in step only while the bind order, the column names read back and the
 * entity constructor's argument order all agree.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the Scoreboard table behind ScoreboardDao. Each write runs in its own
 * transaction, and reads come back as a Flowable that runs the query again when the table changes.
 */
public final class ScoreboardDaoImpl implements ScoreboardDao {
  /**
   * Database behind every statement, transaction and query here; the callable in getAllFeed reads
   * it through ScoreboardDaoImpl.this each time it re-runs.
   */
  final RoomDatabase __db;
  
  /**
   * Built once in the constructor and reused by every insertFeed call, so the upsert statement is
   * not prepared again per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSportsScoreboardEntity;
  
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFeed;
  
  public ScoreboardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportsScoreboardEntity = new EntityInsertionAdapter<SportsScoreboardEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint is removed and the new row is
        // written. Storing a game that is already present therefore refreshes it instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `Scoreboard`(`game_id`,`league_type`,`home_name`,`home_icon`,`home_points`,`away_name`,`away_icon`,`away_points`,`status`,`status_type`,`game_url`,`location`,`winning_team_name`,`start_time`,`game_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      
      // Fills placeholders 1 to 15 in the order of the column list above. Swapping two indexes
      // would store values under the wrong columns without any error, since fourteen of them are
      // bound as strings. Each nullable field goes through bindNull when null, so the column holds
      // SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement statement, SportsScoreboardEntity entity) {
        if (entity.gameId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.gameId);
        } 
        if (entity.leagueType == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.leagueType);
        } 
        if (entity.homeName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.homeName);
        } 
        if (entity.homeIcon == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.homeIcon);
        } 
        if (entity.homePoints == null) {
          statement.bindNull(5);
        } else {
          // Scores are kept as strings, so a value such as "21" is stored as text and read back as
          // the same string, not as a number.
          statement.bindString(5, entity.homePoints);
        } 
        if (entity.awayName == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.awayName);
        } 
        if (entity.awayIcon == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.awayIcon);
        } 
        if (entity.awayPoints == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.awayPoints);
        } 
        if (entity.status == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.status);
        } 
        if (entity.statusType == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.statusType);
        } 
        if (entity.gameUrl == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.gameUrl);
        } 
        if (entity.location == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.location);
        } 
        if (entity.winningTeamName == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.winningTeamName);
        } 
        if (entity.startTime == null) {
          statement.bindNull(14);
        } else {
          // start_time is the only column bound as an integer; a null Long becomes SQL NULL
          // instead of being unboxed.
          statement.bindLong(14, entity.startTime);
        } 
        if (entity.gameType == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.gameType);
        } 
      }
    };
    this.__preparedStmtOfDeleteAllFeed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Scoreboard";
      }
    };
  }
  
  @Override
  public void insertFeed(List<SportsScoreboardEntity> entities) {
    // One transaction covers the whole list: if the third of five entities throws, the first two
    // are rolled back and the table keeps its earlier rows.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSportsScoreboardEntity.insert(entities);
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      // Runs even after the return above; the transaction commits only if setTransactionSuccessful
      // was reached, otherwise it rolls back.
      this.__db.endTransaction();
    } 
  }
  
  @Override
  public void deleteAllFeed() {
    // Acquired before the transaction and released in the finally block after endTransaction, so
    // the shared statement is handed back even when the delete throws.
    SupportSQLiteStatement supportSQLiteStatement = this.__preparedStmtOfDeleteAllFeed.acquire();
    this.__db.beginTransaction();
    try {
      supportSQLiteStatement.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
      return;
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAllFeed.release(supportSQLiteStatement);
    } 
  }
  
  @Override
  public Flowable<List<SportsScoreboardEntity>> getAllFeed() {
    // Created once per getAllFeed call with no arguments. The same query object serves every
    // re-run of call below, so it must not be released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Scoreboard", 0);
    return RxRoom.createFlowable(this.__db, new String[] { "Scoreboard" }, new Callable<List<SportsScoreboardEntity>>() {
          @Override
          protected void finalize() {
            // Release waits until the callable is garbage collected, the point at which no further
            // re-run can use the statement.
            _statement.release();
          }
          
          @Override
          public List<SportsScoreboardEntity> call() throws Exception {
            Cursor cursor = ScoreboardDaoImpl.this.__db.query(_statement);
            try {
              // Column positions are looked up once per run; a missing column throws
              // IllegalArgumentException before any row is read.
              int gameIdIndex = cursor.getColumnIndexOrThrow("game_id");
              int leagueTypeIndex = cursor.getColumnIndexOrThrow("league_type");
              int homeNameIndex = cursor.getColumnIndexOrThrow("home_name");
              int homeIconIndex = cursor.getColumnIndexOrThrow("home_icon");
              int homePointsIndex = cursor.getColumnIndexOrThrow("home_points");
              int awayNameIndex = cursor.getColumnIndexOrThrow("away_name");
              int awayIconIndex = cursor.getColumnIndexOrThrow("away_icon");
              int awayPointsIndex = cursor.getColumnIndexOrThrow("away_points");
              int statusIndex = cursor.getColumnIndexOrThrow("status");
              int statusTypeIndex = cursor.getColumnIndexOrThrow("status_type");
              int gameUrlIndex = cursor.getColumnIndexOrThrow("game_url");
              int locationIndex = cursor.getColumnIndexOrThrow("location");
              int winningTeamNameIndex = cursor.getColumnIndexOrThrow("winning_team_name");
              int startTimeIndex = cursor.getColumnIndexOrThrow("start_time");
              int gameTypeIndex = cursor.getColumnIndexOrThrow("game_type");
              ArrayList<SportsScoreboardEntity> arrayList = new ArrayList(cursor.getCount());
              while (cursor.moveToNext()) {
                SportsScoreboardEntity sportsScoreboardEntity;
                String gameId = cursor.getString(gameIdIndex);
                String leagueType = cursor.getString(leagueTypeIndex);
                String homeName = cursor.getString(homeNameIndex);
                String homeIcon = cursor.getString(homeIconIndex);
                String homePoints = cursor.getString(homePointsIndex);
                String awayName = cursor.getString(awayNameIndex);
                String awayIcon = cursor.getString(awayIconIndex);
                String awayPoints = cursor.getString(awayPointsIndex);
                String status = cursor.getString(statusIndex);
                String statusType = cursor.getString(statusTypeIndex);
                String gameUrl = cursor.getString(gameUrlIndex);
                String location = cursor.getString(locationIndex);
                String winningTeamName = cursor.getString(winningTeamNameIndex);
                // getLong returns 0 for a NULL cell, so the isNull check is what keeps an unknown
                // start time as null rather than turning it into 0.
                Long startTime = cursor.isNull(startTimeIndex) ? null : Long.valueOf(cursor.getLong(startTimeIndex));
                sportsScoreboardEntity = new SportsScoreboardEntity(gameId, leagueType, homeName, homeIcon, homePoints, awayName, awayIcon, awayPoints, status, statusType, gameUrl, location, winningTeamName, startTime, cursor.getString(gameTypeIndex));
                arrayList.add(sportsScoreboardEntity);
              } 
              return arrayList;
            } finally {
              // Closed on every run, including when a column lookup throws, so repeated re-runs do
              // not leave cursors open.
              cursor.close();
            } 
          }
        });
  }
}
