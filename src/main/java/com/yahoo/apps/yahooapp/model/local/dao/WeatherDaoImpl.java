/*
 * Persists weather data for a list of saved locations: the locations themselves with a sort order,
 * one current-conditions row per id, and daily and hourly forecast rows filed under the same id
 * strings. The constructor builds one insert-or-replace adapter per table and five reusable delete
 * statements, and the write methods below only acquire, bind and run those objects. Reads map each
 * cursor row into an entity constructor by looking columns up by name. getByName, count and
 * getFirst query at once on the calling thread and return null or 0 when nothing matches, while
 * observeItems re-queries whenever the Weather table changes. The three list deletes build an IN
 * clause sized to their input on every call.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access to four tables: WeatherLocations, Weather, DailyWeather and HourlyWeather. Every
 * write runs in its own transaction. Methods returning Single only bind their statement here; the
 * query itself runs inside the Callable passed on, not when the method returns.
 */
public final class WeatherDaoImpl implements ContentDao {
    /**
     * Shared by every adapter, statement and query here; all transactions and cursors go through
     * this one database.
     */
    final RoomDatabase __db;

    /**
     * Each insertion adapter pairs an INSERT OR REPLACE statement with a bind method for one
     * entity type, so an insert whose row clashes on a unique key overwrites the stored row
     * instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfWeatherEntity;

    private final EntityInsertionAdapter __insertionAdapterOfWeatherLocationEntity;

    private final EntityInsertionAdapter __insertionAdapterOfWeatherDailyForecastEntity;

    private final EntityInsertionAdapter __insertionAdapterOfWeatherHourlyForecastEntity;

    /**
     * Each SharedSQLiteStatement holds one fixed DELETE with at most one placeholder. Callers must
     * acquire it, bind it, and hand it back with release once done, which lets Room reuse the
     * compiled statement across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocationById;

    /**
     * Deletes with no WHERE clause, so running it empties WeatherLocations entirely.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearLocations;

    /**
     * Targets the Weather table by id and backs deleteItem.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteItemById;

    /**
     * Targets the DailyWeather table by id and backs deleteParent.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteParentById;

    /**
     * Targets the HourlyWeather table by id and backs deleteLink.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLinksByIds;

    /**
     * Nothing touches the database here. Each anonymous subclass only supplies its SQL text and,
     * for inserts, how to copy an entity's fields into numbered placeholders.
     */
    public WeatherDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWeatherLocationEntity = new EntityInsertionAdapter<WeatherLocationEntity>(__db) {
            @Override
            public String createQuery() {
                // The four placeholders follow the column list in order, so bind below must fill
                // index 1 with woeid, 2 with the sort order, 3 with the timestamp and 4 with the
                // name.
                return "INSERT OR REPLACE INTO `WeatherLocations`(`woeid`,`orderid`,`timestamp`,`full_display_name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WeatherLocationEntity value) {
                stmt.bindLong(1, value.woeid);
                // The entity's sortOrder is stored in the orderid column, which getAll and
                // getItems sort on.
                stmt.bindLong(2, value.sortOrder);
                stmt.bindLong(3, value.timestamp);
                // A null name is stored as SQL NULL. getByName compares with =, and that
                // comparison never matches NULL, so such a row cannot be found by name.
                if (value.fullDisplayName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fullDisplayName);
                }
            }
        };
        this.__insertionAdapterOfWeatherEntity = new EntityInsertionAdapter<WeatherEntity>(__db) {
            @Override
            public String createQuery() {
                // Ten placeholders, one per listed column. Adding a column means adding a
                // placeholder and a matching bind index below, and all three WeatherEntity readers
                // must read it too.
                return "INSERT OR REPLACE INTO `Weather`(`id`,`city`,`temperature`,`condition_code`,`high`,`low`,`background_photo`,`timezone_id`,`full_display_name`,`is_current_city`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WeatherEntity value) {
                // Nullable strings are bound as SQL NULL explicitly, because bindString is not
                // used for null values.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.city == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.city);
                }
                // The int temperature and condition fields are widened to long for bindLong and
                // read back with getInt.
                stmt.bindLong(3, value.curTemp);
                stmt.bindLong(4, value.conditionCode);
                stmt.bindLong(5, value.hiTemp);
                stmt.bindLong(6, value.loTemp);
                if (value.backgroundPhoto == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.backgroundPhoto);
                }
                if (value.timezoneId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.timezoneId);
                }
                if (value.fullDisplayName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.fullDisplayName);
                }
                final int _tmp;
                // The boolean is stored as 1 or 0. Readers turn any nonzero value back into true,
                // and observeItems, count and getFirst select rows on the value 1.
                _tmp = value.isCurrentCity ? 1 : 0;
                stmt.bindLong(10, _tmp);
            }
        };
        this.__insertionAdapterOfWeatherDailyForecastEntity = new EntityInsertionAdapter<WeatherDailyForecastEntity>(__db) {
            @Override
            public String createQuery() {
                // Five columns bound by index below. id is the only field that can be null; the
                // rest are primitives.
                return "INSERT OR REPLACE INTO `DailyWeather`(`id`,`forecast_time`,`condition_code`,`high`,`low`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WeatherDailyForecastEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                // forecastTime is a long and keeps its full width. The three remaining values are
                // ints widened to long.
                stmt.bindLong(2, value.forecastTime);
                stmt.bindLong(3, value.conditionCode);
                stmt.bindLong(4, value.hiTemp);
                stmt.bindLong(5, value.loTemp);
            }
        };
        this.__insertionAdapterOfWeatherHourlyForecastEntity = new EntityInsertionAdapter<WeatherHourlyForecastEntity>(__db) {
            @Override
            public String createQuery() {
                // Same pattern as the daily table, with a single temperature column in place of
                // high and low.
                return "INSERT OR REPLACE INTO `HourlyWeather`(`id`,`forecast_time`,`condition_code`,`temperature`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WeatherHourlyForecastEntity value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.forecastTime);
                stmt.bindLong(3, value.conditionCode);
                stmt.bindLong(4, value.temperature);
            }
        };
        this.__preparedStmtOfDeleteLocationById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The parentheses around the placeholder do not change the comparison; it still
                // matches a single woeid.
                final String _query = "DELETE FROM WeatherLocations WHERE woeid = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfClearLocations = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM WeatherLocations";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteItemById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Weather WHERE id = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteParentById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DailyWeather WHERE id = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteLinksByIds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM HourlyWeather WHERE id = (?)";
                return _query;
            }
        };
    }

    @Override
    public void insert(WeatherLocationEntity location) {
        // setTransactionSuccessful is reached only if the insert returns normally. endTransaction
        // in the finally block then commits, or rolls back if anything threw, and the exception
        // still reaches the caller.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWeatherLocationEntity.insert(location);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertItems(List<WeatherEntity> weatherEntityList) {
        __db.beginTransaction();
        try {
            // The whole list is written inside one transaction, so a failure on any element leaves
            // none of the list stored. An empty list commits without writing anything.
            __insertionAdapterOfWeatherEntity.insert(weatherEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertLinks(List<WeatherDailyForecastEntity> weatherItemTagsEntityList) {
        __db.beginTransaction();
        try {
            // Each element becomes its own INSERT OR REPLACE execution within the shared
            // transaction. A duplicate key later in the list overwrites the row written earlier
            // for that key.
            __insertionAdapterOfWeatherDailyForecastEntity.insert(weatherItemTagsEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertTags(List<WeatherHourlyForecastEntity> weatherTagsEntityList) {
        __db.beginTransaction();
        try {
            // The rollback pattern is the same as the other list inserts. Only the HourlyWeather
            // table is touched here.
            __insertionAdapterOfWeatherHourlyForecastEntity.insert(weatherTagsEntityList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(long woeid) {
        // The statement is acquired before the transaction begins. Releasing it in the finally
        // block, after endTransaction, returns it to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binding at index 1, the only placeholder, replaces any value left on the reused
            // statement by an earlier call.
            _stmt.bindLong(_argIndex, woeid);
            // The affected-row count is discarded, so deleting a woeid that does not exist
            // completes without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLocationById.release(_stmt);
        }
    }

    @Override
    public void deleteItem(long id) {
        // Same acquire, bind, execute and release order as deleteById, applied to the Weather
        // table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteItemById.release(_stmt);
        }
    }

    @Override
    public void deleteParent(long id) {
        // Removes every DailyWeather row with this id. Several rows can share an id, since the
        // table is filtered and listed by id in getLinks.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteParentById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteParentById.release(_stmt);
        }
    }

    @Override
    public void deleteLink(long id) {
        // Removes every HourlyWeather row with this id, the same rows that getTags lists.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLinksByIds.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteLinksByIds.release(_stmt);
        }
    }

    @Override
    public io.reactivex.Single<List<WeatherEntity>> getItems(long weoid) {
        // The first branch returns each Weather row that has a saved location, tagged gpsLocation
        // 1 with that location's orderid and timestamp. The second branch returns the Weather row
        // whose id equals the argument, tagged 0, 0, 0. Sorting by gpsLocation puts that row
        // first. Example: argument 5 and saved locations 7 (order 2) and 3 (order 1) give ids 5,
        // 3, 7. UNION ALL keeps duplicates, so if 5 is also saved it appears twice.
        final String _sql = "SELECT * FROM (SELECT Weather.*, 1 as gpsLocation, orderid, timestamp FROM Weather INNER JOIN WeatherLocations ON id = woeid UNION ALL SELECT *, 0 AS gpsLocation, 0 AS OrderId, 0 AS timestamp FROM Weather WHERE id=(?)) ORDER BY gpsLocation, orderId, timestamp";
        // The query object comes from Room's pool with one argument slot and is bound now. It is
        // only executed when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, weoid);
        // fromCallable defers the work, so each subscription runs call again on the subscriber's
        // scheduler against the same bound argument.
        return io.reactivex.Single.fromCallable(new Callable<List<WeatherEntity>>() {
            @Override
            public List<WeatherEntity> call() throws Exception {
                // The cursor reflects the table at the moment of subscription, not at the moment
                // getItems was called.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Columns are located by name, so the extra gpsLocation, orderid and timestamp
                    // columns from the union are ignored. A renamed Weather column would make
                    // getColumnIndexOrThrow throw here.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
                    final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
                    final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
                    final int _cursorIndexOfHiTemp = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLoTemp = _cursor.getColumnIndexOrThrow("low");
                    final int _cursorIndexOfBackgroundPhoto = _cursor.getColumnIndexOrThrow("background_photo");
                    final int _cursorIndexOfTimezoneId = _cursor.getColumnIndexOrThrow("timezone_id");
                    final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
                    final int _cursorIndexOfIsCurrentCity = _cursor.getColumnIndexOrThrow("is_current_city");
                    // The list is presized to the row count. An empty result yields an empty list,
                    // never null.
                    final List<WeatherEntity> _result = new ArrayList<WeatherEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final int _tmpCurTemp;
                        _tmpCurTemp = _cursor.getInt(_cursorIndexOfTemperature);
                        final int _tmpConditionCode;
                        _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                        final int _tmpHiTemp;
                        _tmpHiTemp = _cursor.getInt(_cursorIndexOfHiTemp);
                        final int _tmpLoTemp;
                        _tmpLoTemp = _cursor.getInt(_cursorIndexOfLoTemp);
                        final String _tmpBackgroundPhoto;
                        _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                        final String _tmpTimezoneId;
                        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
                        final String _tmpFullDisplayName;
                        _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                        final boolean _tmpIsCurrentCity;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCurrentCity);
                        // Any nonzero stored value counts as true, which mirrors the 1/0 encoding
                        // used by the insert adapter.
                        _tmpIsCurrentCity = _tmp != 0;
                        _item = new WeatherEntity(_tmpId,_tmpCity,_tmpCurTemp,_tmpConditionCode,_tmpHiTemp,_tmpLoTemp,_tmpBackgroundPhoto,_tmpTimezoneId,_tmpFullDisplayName,_tmpIsCurrentCity);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or a
                    // constructor throws.
                    _cursor.close();
                }
            }

            // The pooled query is handed back only when this Callable is garbage-collected, not
            // after each call, which is what lets repeated subscriptions reuse the same bound
            // statement.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public io.reactivex.Single<List<WeatherLocationEntity>> getAll() {
        // Rows are ordered by orderid ascending. Rows with equal orderid come back in whatever
        // order SQLite produces, since the query has no second sort key.
        final String _sql = "SELECT * FROM WeatherLocations order by orderid";
        // Zero argument slots are requested because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return io.reactivex.Single.fromCallable(new Callable<List<WeatherLocationEntity>>() {
            @Override
            public List<WeatherLocationEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfWoeid = _cursor.getColumnIndexOrThrow("woeid");
                    final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("orderid");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
                    // Each row becomes a WeatherLocationEntity in sorted order. An empty table
                    // gives an empty list.
                    final List<WeatherLocationEntity> _result = new ArrayList<WeatherLocationEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherLocationEntity _item;
                        final long _tmpWoeid;
                        _tmpWoeid = _cursor.getLong(_cursorIndexOfWoeid);
                        final int _tmpSortOrder;
                        // orderid is read as an int even though the adapter binds it through
                        // bindLong.
                        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpFullDisplayName;
                        _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                        _item = new WeatherLocationEntity(_tmpWoeid,_tmpSortOrder,_tmpTimestamp,_tmpFullDisplayName);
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

    @Override
    public WeatherLocationEntity getByName(String name) {
        // Runs synchronously on the caller's thread, unlike getAll, so calling it on a thread that
        // Room refuses for queries will throw.
        final String _sql = "SELECT * FROM WeatherLocations WHERE full_display_name = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null name is bound as NULL, and = NULL matches no row, so the method then returns
        // null.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfWoeid = _cursor.getColumnIndexOrThrow("woeid");
            final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("orderid");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
            final WeatherLocationEntity _result;
            // Only the first matching row is read. If several locations share a name, which one is
            // returned depends on SQLite's row order.
            if(_cursor.moveToFirst()) {
                final long _tmpWoeid;
                _tmpWoeid = _cursor.getLong(_cursorIndexOfWoeid);
                final int _tmpSortOrder;
                _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final String _tmpFullDisplayName;
                _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                _result = new WeatherLocationEntity(_tmpWoeid,_tmpSortOrder,_tmpTimestamp,_tmpFullDisplayName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Because the query finishes before returning, the pooled statement is released right
            // away instead of waiting for finalize.
            _statement.release();
        }
    }

    @Override
    public io.reactivex.Single<List<WeatherEntity>> getItemsByParent(long woeid) {
        // Returns the single current-conditions row stored under this id, or an empty list. ID and
        // id name the same column because SQLite identifiers ignore case.
        final String _sql = "SELECT * FROM Weather WHERE ID=(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, woeid);
        return io.reactivex.Single.fromCallable(new Callable<List<WeatherEntity>>() {
            @Override
            public List<WeatherEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
                    final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
                    final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
                    final int _cursorIndexOfHiTemp = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLoTemp = _cursor.getColumnIndexOrThrow("low");
                    final int _cursorIndexOfBackgroundPhoto = _cursor.getColumnIndexOrThrow("background_photo");
                    final int _cursorIndexOfTimezoneId = _cursor.getColumnIndexOrThrow("timezone_id");
                    final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
                    final int _cursorIndexOfIsCurrentCity = _cursor.getColumnIndexOrThrow("is_current_city");
                    // The same row-to-entity mapping as getItems, minus the union's extra columns.
                    final List<WeatherEntity> _result = new ArrayList<WeatherEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final int _tmpCurTemp;
                        _tmpCurTemp = _cursor.getInt(_cursorIndexOfTemperature);
                        final int _tmpConditionCode;
                        _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                        final int _tmpHiTemp;
                        _tmpHiTemp = _cursor.getInt(_cursorIndexOfHiTemp);
                        final int _tmpLoTemp;
                        _tmpLoTemp = _cursor.getInt(_cursorIndexOfLoTemp);
                        final String _tmpBackgroundPhoto;
                        _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                        final String _tmpTimezoneId;
                        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
                        final String _tmpFullDisplayName;
                        _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                        final boolean _tmpIsCurrentCity;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCurrentCity);
                        _tmpIsCurrentCity = _tmp != 0;
                        _item = new WeatherEntity(_tmpId,_tmpCity,_tmpCurTemp,_tmpConditionCode,_tmpHiTemp,_tmpLoTemp,_tmpBackgroundPhoto,_tmpTimezoneId,_tmpFullDisplayName,_tmpIsCurrentCity);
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

    @Override
    public io.reactivex.Single<List<WeatherDailyForecastEntity>> getLinks(long id) {
        // Lists every daily forecast row filed under the id. There is no ORDER BY, so rows arrive
        // in SQLite's order, not by forecast_time.
        final String _sql = "SELECT * FROM DailyWeather WHERE ID=(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return io.reactivex.Single.fromCallable(new Callable<List<WeatherDailyForecastEntity>>() {
            @Override
            public List<WeatherDailyForecastEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfForecastTime = _cursor.getColumnIndexOrThrow("forecast_time");
                    final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
                    final int _cursorIndexOfHiTemp = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLoTemp = _cursor.getColumnIndexOrThrow("low");
                    // An id with no forecasts gives an empty list rather than an error.
                    final List<WeatherDailyForecastEntity> _result = new ArrayList<WeatherDailyForecastEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherDailyForecastEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final long _tmpForecastTime;
                        // forecast_time is read as a long, matching how the adapter binds it.
                        _tmpForecastTime = _cursor.getLong(_cursorIndexOfForecastTime);
                        final int _tmpConditionCode;
                        _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                        final int _tmpHiTemp;
                        _tmpHiTemp = _cursor.getInt(_cursorIndexOfHiTemp);
                        final int _tmpLoTemp;
                        _tmpLoTemp = _cursor.getInt(_cursorIndexOfLoTemp);
                        _item = new WeatherDailyForecastEntity(_tmpId,_tmpForecastTime,_tmpConditionCode,_tmpHiTemp,_tmpLoTemp);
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

    @Override
    public io.reactivex.Single<List<WeatherHourlyForecastEntity>> getTags(long id) {
        // Lists every hourly forecast row filed under the id, again unsorted.
        final String _sql = "SELECT * FROM HourlyWeather WHERE ID=(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return io.reactivex.Single.fromCallable(new Callable<List<WeatherHourlyForecastEntity>>() {
            @Override
            public List<WeatherHourlyForecastEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfForecastTime = _cursor.getColumnIndexOrThrow("forecast_time");
                    final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
                    final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
                    // The list is presized from the cursor count, and the four columns are read by
                    // name.
                    final List<WeatherHourlyForecastEntity> _result = new ArrayList<WeatherHourlyForecastEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherHourlyForecastEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final long _tmpForecastTime;
                        _tmpForecastTime = _cursor.getLong(_cursorIndexOfForecastTime);
                        final int _tmpConditionCode;
                        _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                        final int _tmpTemperature;
                        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
                        _item = new WeatherHourlyForecastEntity(_tmpId, _tmpForecastTime,_tmpConditionCode,_tmpTemperature);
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

    @Override
    public Flowable<List<WeatherEntity>> observeItems() {
        // Only rows whose is_current_city column equals 1 are emitted, the same value the insert
        // adapter writes for true.
        final String _sql = "SELECT * FROM Weather WHERE IS_CURRENT_CITY = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = 1;
        _statement.bindLong(_argIndex, _tmp);
        // RxRoom.createFlowable runs the Callable on subscription and again each time Room marks
        // the Weather table as changed. Writes to the other three tables do not trigger a new
        // emission.
        return RxRoom.createFlowable(__db, new String[]{"Weather"}, new Callable<List<WeatherEntity>>() {
            @Override
            public List<WeatherEntity> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
                    final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
                    final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
                    final int _cursorIndexOfHiTemp = _cursor.getColumnIndexOrThrow("high");
                    final int _cursorIndexOfLoTemp = _cursor.getColumnIndexOrThrow("low");
                    final int _cursorIndexOfBackgroundPhoto = _cursor.getColumnIndexOrThrow("background_photo");
                    final int _cursorIndexOfTimezoneId = _cursor.getColumnIndexOrThrow("timezone_id");
                    final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
                    final int _cursorIndexOfIsCurrentCity = _cursor.getColumnIndexOrThrow("is_current_city");
                    final List<WeatherEntity> _result = new ArrayList<WeatherEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WeatherEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final int _tmpCurTemp;
                        _tmpCurTemp = _cursor.getInt(_cursorIndexOfTemperature);
                        final int _tmpConditionCode;
                        _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                        final int _tmpHiTemp;
                        _tmpHiTemp = _cursor.getInt(_cursorIndexOfHiTemp);
                        final int _tmpLoTemp;
                        _tmpLoTemp = _cursor.getInt(_cursorIndexOfLoTemp);
                        final String _tmpBackgroundPhoto;
                        _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                        final String _tmpTimezoneId;
                        _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
                        final String _tmpFullDisplayName;
                        _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                        final boolean _tmpIsCurrentCity;
                        // This variable is suffixed to keep it distinct from the outer _tmp that
                        // holds the bound flag value.
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCurrentCity);
                        _tmpIsCurrentCity = _tmp_1 != 0;
                        _item = new WeatherEntity(_tmpId,_tmpCity,_tmpCurTemp,_tmpConditionCode,_tmpHiTemp,_tmpLoTemp,_tmpBackgroundPhoto,_tmpTimezoneId,_tmpFullDisplayName,_tmpIsCurrentCity);
                        _result.add(_item);
                    }
                    // Every emission is a freshly built list, so an emitted list never changes
                    // after it has been delivered.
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

    @Override
    public long count() {
        // Selects the id column of rows flagged as the current city and runs synchronously.
        final String _sql = "SELECT id FROM Weather WHERE IS_CURRENT_CITY = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        _tmp = 1;
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            if(_cursor.moveToFirst()) {
                // Returns the first matching row's id read as a long through getLong(0), not the
                // number of matching rows. It returns 0 when no row is flagged.
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WeatherEntity getFirst() {
        // The flag value is written straight into the SQL, so this query has no arguments to bind.
        final String _sql = "SELECT * FROM Weather WHERE IS_CURRENT_CITY = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfConditionCode = _cursor.getColumnIndexOrThrow("condition_code");
            final int _cursorIndexOfHiTemp = _cursor.getColumnIndexOrThrow("high");
            final int _cursorIndexOfLoTemp = _cursor.getColumnIndexOrThrow("low");
            final int _cursorIndexOfBackgroundPhoto = _cursor.getColumnIndexOrThrow("background_photo");
            final int _cursorIndexOfTimezoneId = _cursor.getColumnIndexOrThrow("timezone_id");
            final int _cursorIndexOfFullDisplayName = _cursor.getColumnIndexOrThrow("full_display_name");
            final int _cursorIndexOfIsCurrentCity = _cursor.getColumnIndexOrThrow("is_current_city");
            final WeatherEntity _result;
            // Only the first flagged row is mapped. With no ORDER BY, if several rows are flagged,
            // which one is returned depends on SQLite's row order, and the method returns null
            // when none is flagged.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                final int _tmpCurTemp;
                _tmpCurTemp = _cursor.getInt(_cursorIndexOfTemperature);
                final int _tmpConditionCode;
                _tmpConditionCode = _cursor.getInt(_cursorIndexOfConditionCode);
                final int _tmpHiTemp;
                _tmpHiTemp = _cursor.getInt(_cursorIndexOfHiTemp);
                final int _tmpLoTemp;
                _tmpLoTemp = _cursor.getInt(_cursorIndexOfLoTemp);
                final String _tmpBackgroundPhoto;
                _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                final String _tmpTimezoneId;
                _tmpTimezoneId = _cursor.getString(_cursorIndexOfTimezoneId);
                final String _tmpFullDisplayName;
                _tmpFullDisplayName = _cursor.getString(_cursorIndexOfFullDisplayName);
                final boolean _tmpIsCurrentCity;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsCurrentCity);
                _tmpIsCurrentCity = _tmp != 0;
                _result = new WeatherEntity(_tmpId,_tmpCity,_tmpCurTemp,_tmpConditionCode,_tmpHiTemp,_tmpLoTemp,_tmpBackgroundPhoto,_tmpTimezoneId,_tmpFullDisplayName,_tmpIsCurrentCity);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByNames(List<String> names) {
        // The SQL is built on every call because the number of placeholders follows the list size.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Weather WHERE id IN (");
        // A null list throws a NullPointerException here, before anything is compiled.
        final int _inputSize = names.size();
        // One placeholder is appended per element, so three names give "DELETE FROM Weather WHERE
        // id IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh each time instead of being taken from a shared slot,
        // since its text changes with the input size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Values are bound in list order from index 1. A null entry is bound as NULL, which an IN
        // list never matches, and duplicate entries just repeat a value.
        for (String _item : names) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Only the execution runs inside the transaction. Compiling and binding happen before it
        // begins.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteIds(List<String> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same construction as deleteByNames, applied to DailyWeather. Every forecast row whose id
        // is in the list is removed.
        _stringBuilder.append("DELETE FROM DailyWeather WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Each call compiles its own statement sized to the list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // A failing delete rolls back, and the exception reaches the caller after endTransaction.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteNames(List<String> names) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same construction again, applied to HourlyWeather ids.
        _stringBuilder.append("DELETE FROM HourlyWeather WHERE id IN (");
        final int _inputSize = names.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholder i receives element i of the list, counting from 1, so the bound values match
        // the placeholders appended above one for one.
        for (String _item : names) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // The number of deleted rows is ignored, so ids with no matching rows are skipped
            // without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
