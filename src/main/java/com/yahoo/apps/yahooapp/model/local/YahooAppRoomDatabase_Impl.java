/*
 * Declares the app's local SQLite schema of twenty tables for the Room library, and hands out one
 * lazily built data-access object per accessor, each sharing this database instance.
 * createOpenHelper plugs a RoomOpenHelper delegate into the platform open helper: on a new file
 * the delegate creates every table and runs onCreate callbacks, on each open onOpen stores the
 * database and starts change tracking, and validateMigration checks each live table against the
 * expected layout. The same twenty table names recur in createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables, so a schema change has to
 * update all five and the identity hash together. Each DAO is cached in a volatile field behind a
 * double-checked lock on this instance.
 */
package com.yahoo.apps.yahooapp.model.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.ContentDao;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.DealDao;
import com.yahoo.apps.yahooapp.model.local.dao.DealDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDao;
import com.yahoo.apps.yahooapp.model.local.dao.HoroscopeDao;
import com.yahoo.apps.yahooapp.model.local.dao.HoroscopeDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.InsightsTopicDao;
import com.yahoo.apps.yahooapp.model.local.dao.MarketIndexDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsReadDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.SearchHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.SearchHistoryDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.StockQuotesDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.TopicDao;
import com.yahoo.apps.yahooapp.model.local.dao.TopicDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.TrendingSearchDao;
import com.yahoo.apps.yahooapp.model.local.dao.TrendingSearchDaoImpl;
import com.yahoo.apps.yahooapp.model.local.dao.WeatherDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete YahooAppRoomDatabase that supplies the open helper, the change tracker, the table wipe
 * and the fifteen DAO accessors; the unchecked-warning suppression covers the whole class.
 */
@SuppressWarnings("unchecked")
public final class YahooAppRoomDatabase_Impl extends YahooAppRoomDatabase {
  /**
   * Holds the CouponDaoImpl built by couponDao(); null until the first call. volatile makes an
   * object written under the lock by one thread fully visible to the unlocked read in the accessor
   * on another thread.
   */
  private volatile CouponDao couponDao;

  /**
   * Filled by articleDao() with a NewsDaoImpl, using the same lazy, locked scheme as every DAO
   * field in this class.
   */
  private volatile ArticleDao articleDao;

  /**
   * Filled by bookmarkDao() with a BookmarkDaoImpl on first use.
   */
  private volatile BookmarkDao bookmarkDao;

  /**
   * Filled by newsReadDao() with a NewsReadDaoImpl on first use.
   */
  private volatile NewsReadDao newsReadDao;

  /**
   * Filled by contentDao() with a WeatherDaoImpl on first use.
   */
  private volatile ContentDao contentDao;

  /**
   * Filled by scoreboardDao() with a ScoreboardDaoImpl on first use.
   */
  private volatile ScoreboardDao scoreboardDao;

  /**
   * Filled by feedDao() with a StockQuotesDaoImpl on first use.
   */
  private volatile FeedDao feedDao;

  /**
   * Filled by trendingSearchDao() with a TrendingSearchDaoImpl on first use.
   */
  private volatile TrendingSearchDao trendingSearchDao;

  /**
   * Filled by searchHistoryDao() with a SearchHistoryDaoImpl on first use.
   */
  private volatile SearchHistoryDao searchHistoryDao;

  /**
   * Filled by horoscopeDao() with a HoroscopeDaoImpl on first use.
   */
  private volatile HoroscopeDao horoscopeDao;

  /**
   * Filled by dealDao() with a DealDaoImpl on first use.
   */
  private volatile DealDao dealDao;

  /**
   * Filled by notificationDao() with a NotificationDaoImpl on first use.
   */
  private volatile NotificationDao notificationDao;

  /**
   * Filled by marketIndexDao() with an InsightsTopicDao instance on first use.
   */
  private volatile MarketIndexDao marketIndexDao;

  /**
   * Filled by newsHistoryDao() with a NewsHistoryDaoImpl on first use.
   */
  private volatile NewsHistoryDao newsHistoryDao;

  /**
   * Filled by topicDao() with a TopicDaoImpl on first use.
   */
  private volatile TopicDao topicDao;

  /**
   * Builds the open helper that the base database uses for all connections: the RoomOpenHelper
   * below becomes its lifecycle callback, and the factory from the configuration makes the
   * concrete helper. Nothing is opened here; the callbacks run only when a readable or writable
   * database is first requested.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 45 handed to the delegate is the schema version the open helper compares with the file's
    // stored version to choose between create, upgrade and plain open. The two strings after the
    // delegate are the identity hash and legacy hash that RoomOpenHelper checks against the value
    // kept in room_master_table, so the first one must stay equal to the value inserted in
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(45) {
      // Runs on a database file that has no schema yet, and again after dropAllTables; every
      // statement uses IF NOT EXISTS, so a repeat call on tables already present does nothing.
      // Columns, types, NOT NULL flags and key order here must agree exactly with
      // validateMigration, or an existing install will fail validation.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Coupons is keyed by coupon_id alone and every column is NOT NULL, so inserting a coupon
        // with any null field fails at the SQLite level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Coupons` (`coupon_id` TEXT NOT NULL, `url` TEXT NOT NULL, `description` TEXT NOT NULL, `price` TEXT NOT NULL, `provider` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `expires` TEXT NOT NULL, `clipped` INTEGER NOT NULL, PRIMARY KEY(`coupon_id`))");
        // News has a two-part key (id, type): the same id may be stored once per type, so rows
        // ("a","x") and ("a","y") coexist while a second ("a","x") collides with the first. NRId
        // and provider_logo_url are the only columns that accept null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `News` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `author` TEXT NOT NULL, `provider` TEXT NOT NULL, `body` TEXT NOT NULL, `article_type` TEXT NOT NULL, `video_uuid` TEXT NOT NULL, `video_url` TEXT NOT NULL, `context_type` TEXT NOT NULL, `json` TEXT NOT NULL, `NRId` TEXT, `provider_logo_url` TEXT, `is_bookmarked` INTEGER NOT NULL, `pagination_uuids` TEXT NOT NULL, `breaking_news` INTEGER NOT NULL, `is_extracrunch_content` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))");
        // Weather holds one row per id with current conditions; all ten columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Weather` (`id` TEXT NOT NULL, `city` TEXT NOT NULL, `temperature` INTEGER NOT NULL, `condition_code` INTEGER NOT NULL, `high` INTEGER NOT NULL, `low` INTEGER NOT NULL, `background_photo` TEXT NOT NULL, `timezone_id` TEXT NOT NULL, `full_display_name` TEXT NOT NULL, `is_current_city` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // DailyWeather keeps one row per (id, forecast_time) pair, so a location's forecast is a
        // set of rows that differ only in forecast_time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DailyWeather` (`id` TEXT NOT NULL, `forecast_time` INTEGER NOT NULL, `condition_code` INTEGER NOT NULL, `high` INTEGER NOT NULL, `low` INTEGER NOT NULL, PRIMARY KEY(`id`, `forecast_time`))");
        // HourlyWeather uses the same (id, forecast_time) key as DailyWeather but stores a
        // temperature instead of high and low.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HourlyWeather` (`id` TEXT NOT NULL, `forecast_time` INTEGER NOT NULL, `condition_code` INTEGER NOT NULL, `temperature` INTEGER NOT NULL, PRIMARY KEY(`id`, `forecast_time`))");
        // NewsRead stores one row per readId with a createdAt time; inserting an existing readId
        // collides with the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsRead` (`readId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`readId`))");
        // NewsHistory repeats the article columns of News but is keyed by id alone, so unlike News
        // two entries with one id and different types cannot both be kept; time_read is its extra
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsHistory` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `author` TEXT NOT NULL, `provider` TEXT NOT NULL, `body` TEXT NOT NULL, `article_type` TEXT NOT NULL, `video_uuid` TEXT NOT NULL, `video_url` TEXT NOT NULL, `context_type` TEXT NOT NULL, `json` TEXT NOT NULL, `NRId` TEXT, `provider_logo_url` TEXT, `time_read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Bookmarks also shares the article columns and is keyed by id alone;
        // is_extracrunch_content replaces the time_read column that NewsHistory has.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmarks` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `author` TEXT NOT NULL, `provider` TEXT NOT NULL, `body` TEXT NOT NULL, `article_type` TEXT NOT NULL, `video_uuid` TEXT NOT NULL, `video_url` TEXT NOT NULL, `context_type` TEXT NOT NULL, `json` TEXT NOT NULL, `NRId` TEXT, `provider_logo_url` TEXT, `is_extracrunch_content` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // In Scoreboard only game_id is NOT NULL; every other column, including the INTEGER
        // start_time, accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Scoreboard` (`game_id` TEXT NOT NULL, `league_type` TEXT, `home_name` TEXT, `home_icon` TEXT, `home_points` TEXT, `away_name` TEXT, `away_icon` TEXT, `away_points` TEXT, `status` TEXT, `status_type` TEXT, `game_url` TEXT, `location` TEXT, `winning_team_name` TEXT, `start_time` INTEGER, `game_type` TEXT, PRIMARY KEY(`game_id`))");
        // MarketSummary is keyed by name; change is the only REAL column and every column except
        // the key accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MarketSummary` (`name` TEXT NOT NULL, `symbol` TEXT, `price` TEXT, `change` REAL, `changeFormatted` TEXT, `changePercent` TEXT, PRIMARY KEY(`name`))");
        // DoD rows are keyed by uuid and all seventeen columns are NOT NULL, including both time
        // columns start_time and end_time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DoD` (`uuid` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `with_deal` TEXT NOT NULL, `before_deal` TEXT NOT NULL, `deal_type` TEXT NOT NULL, `deal_url` TEXT NOT NULL, `alt_text` TEXT NOT NULL, `image_url` TEXT NOT NULL, `image_url2` TEXT NOT NULL, `share_alias_url` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `provider_logo_dark` TEXT NOT NULL, `provider_logo_light` TEXT NOT NULL, `provider` TEXT NOT NULL, `video_uuid` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        // TrendingSearch is keyed by url; timestamp is NOT NULL while title, image_url, provider
        // and topic may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrendingSearch` (`url` TEXT NOT NULL, `title` TEXT, `image_url` TEXT, `provider` TEXT, `topic` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`url`))");
        // StockQuotes is keyed by symbol; price and percentage are nullable REAL columns,
        // is_watchlist is a NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StockQuotes` (`symbol` TEXT NOT NULL, `name` TEXT, `price` REAL, `percentage` REAL, `is_watchlist` INTEGER NOT NULL, PRIMARY KEY(`symbol`))");
        // Horoscope keeps one row per sign; every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Horoscope` (`sign` TEXT NOT NULL, `sign_id` TEXT NOT NULL, `range` TEXT NOT NULL, `label` TEXT NOT NULL, `link` TEXT NOT NULL, `body` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`sign`))");
        // NotificationCenter is the only table whose key SQLite assigns itself: an INTEGER PRIMARY
        // KEY with AUTOINCREMENT, so ids keep growing and are not reused after deletes. Of its
        // other columns only list_id is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationCenter` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `title` TEXT, `summary` TEXT, `image` TEXT, `published_at` INTEGER, `content` TEXT, `list_id` TEXT NOT NULL, `techcrunchCategory` TEXT)");
        // WeatherLocations is the only table keyed by an INTEGER column supplied by the caller
        // (woeid); all four columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WeatherLocations` (`woeid` INTEGER NOT NULL, `orderid` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `full_display_name` TEXT NOT NULL, PRIMARY KEY(`woeid`))");
        // PortfolioName is keyed by pfId, with the name and an INTEGER defaultPf column, all NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PortfolioName` (`pfId` TEXT NOT NULL, `pfName` TEXT NOT NULL, `defaultPf` INTEGER NOT NULL, PRIMARY KEY(`pfId`))");
        // InsightsTopics maps a topic_id key to a label; both NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InsightsTopics` (`topic_id` TEXT NOT NULL, `label` TEXT NOT NULL, PRIMARY KEY(`topic_id`))");
        // Topic is keyed by topic_id and all seven columns, including the INTEGER unread_count,
        // are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Topic` (`topic_id` TEXT NOT NULL, `topic_type` TEXT NOT NULL, `image_url` TEXT NOT NULL, `long_name` TEXT NOT NULL, `short_name` TEXT NOT NULL, `namespace` TEXT NOT NULL, `unread_count` INTEGER NOT NULL, PRIMARY KEY(`topic_id`))");
        // SearchHistory keeps one row per term, so saving a term already present collides with the
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`term` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`term`))");
        // room_master_table stores the schema identity; it is made here but is absent from
        // dropAllTables, the invalidation tracker and clearAllTables, so it survives a drop and a
        // wipe.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id means the table only ever has this single row from
        // this code: running createAllTables again overwrites it instead of failing on the key.
        // The stored value matches the first hash passed to the RoomOpenHelper constructor below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f5efd7ea625403732f7c6dfe5ce6b954\")");
      }

      // Drops each of the twenty tables createAllTables makes; IF EXISTS lets it run on a partly
      // built file without error. room_master_table is left in place, and the next createAllTables
      // rewrites its row.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Coupons`");
        _db.execSQL("DROP TABLE IF EXISTS `News`");
        _db.execSQL("DROP TABLE IF EXISTS `Weather`");
        _db.execSQL("DROP TABLE IF EXISTS `DailyWeather`");
        _db.execSQL("DROP TABLE IF EXISTS `HourlyWeather`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsRead`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmarks`");
        _db.execSQL("DROP TABLE IF EXISTS `Scoreboard`");
        _db.execSQL("DROP TABLE IF EXISTS `MarketSummary`");
        _db.execSQL("DROP TABLE IF EXISTS `DoD`");
        _db.execSQL("DROP TABLE IF EXISTS `TrendingSearch`");
        _db.execSQL("DROP TABLE IF EXISTS `StockQuotes`");
        _db.execSQL("DROP TABLE IF EXISTS `Horoscope`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationCenter`");
        _db.execSQL("DROP TABLE IF EXISTS `WeatherLocations`");
        _db.execSQL("DROP TABLE IF EXISTS `PortfolioName`");
        _db.execSQL("DROP TABLE IF EXISTS `InsightsTopics`");
        _db.execSQL("DROP TABLE IF EXISTS `Topic`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
      }

      // Forwards first-time creation to each registered callback in registration order; mCallbacks
      // is null when none were registered, hence the guard.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so the list is not expected to change while
          // callbacks run.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file was new, upgraded or unchanged.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live database in the base class before anything else, so code reached from
        // the tracker setup and from the callbacks finds a usable handle.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so the tracker is
        // ready when they receive the database.
        internalInitInvalidationTracker(_db);
        // Same null guard and ordered loop as onCreate, this time calling each callback's onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks that every table left by the migration steps matches the layout the entities
      // expect, one table at a time in the same order as createAllTables. Each block builds an
      // expected TableInfo, reads the live one, and throws on the first table that differs, so
      // later tables are not checked once one fails.
      @Override
      public final void validateMigration(SupportSQLiteDatabase _db) {
        // Expected Coupons layout. Each Column takes the name, the type, whether it is NOT NULL,
        // and its position in the primary key, where 0 means not part of the key; the map is sized
        // to the column count, here 8.
        final HashMap<String, TableInfo.Column> _columnsCoupons = new HashMap<String, TableInfo.Column>(8);
        // coupon_id is key position 1, the only key column, matching PRIMARY KEY(coupon_id).
        _columnsCoupons.put("coupon_id", new TableInfo.Column("coupon_id", "TEXT", true, 1));
        _columnsCoupons.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsCoupons.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsCoupons.put("price", new TableInfo.Column("price", "TEXT", true, 0));
        _columnsCoupons.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsCoupons.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0));
        _columnsCoupons.put("expires", new TableInfo.Column("expires", "TEXT", true, 0));
        // clipped is compared as an INTEGER NOT NULL column, matching its declaration in
        // createAllTables.
        _columnsCoupons.put("clipped", new TableInfo.Column("clipped", "INTEGER", true, 0));
        // No foreign keys or indices are expected for any of the twenty tables; every table uses
        // empty sets like these two.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoupons = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCoupons = new HashSet<TableInfo.Index>(0);
        // Bundles the expected name, columns, foreign keys and indices into one value that can be
        // compared with the live table.
        final TableInfo _infoCoupons = new TableInfo("Coupons", _columnsCoupons, _foreignKeysCoupons, _indicesCoupons);
        // Reads the live Coupons schema from the open database, so the comparison is against what
        // the migration actually left behind.
        final TableInfo _existingCoupons = TableInfo.read(_db, "Coupons");
        // Any difference in column set, type, nullability or key position throws; the message
        // prints both layouts so the differing column can be found by eye.
        if (! _infoCoupons.equals(_existingCoupons)) {
          throw new IllegalStateException("Migration didn't properly handle Coupons(com.yahoo.apps.yahooapp.model.local.entity.CouponEntity).\n"
                  + " Expected:\n" + _infoCoupons + "\n"
                  + " Found:\n" + _existingCoupons);
        }
        // Expected News layout, 21 columns, the largest table here.
        final HashMap<String, TableInfo.Column> _columnsNews = new HashMap<String, TableInfo.Column>(21);
        _columnsNews.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        // type is key position 2 and id position 1, matching PRIMARY KEY(id, type); swapping these
        // positions would not match the live table.
        _columnsNews.put("type", new TableInfo.Column("type", "TEXT", true, 2));
        _columnsNews.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsNews.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsNews.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsNews.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
        _columnsNews.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0));
        _columnsNews.put("author", new TableInfo.Column("author", "TEXT", true, 0));
        _columnsNews.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsNews.put("body", new TableInfo.Column("body", "TEXT", true, 0));
        _columnsNews.put("article_type", new TableInfo.Column("article_type", "TEXT", true, 0));
        _columnsNews.put("video_uuid", new TableInfo.Column("video_uuid", "TEXT", true, 0));
        _columnsNews.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        _columnsNews.put("context_type", new TableInfo.Column("context_type", "TEXT", true, 0));
        _columnsNews.put("json", new TableInfo.Column("json", "TEXT", true, 0));
        // NRId and provider_logo_url are the two nullable columns, so their NOT NULL flag is false
        // here.
        _columnsNews.put("NRId", new TableInfo.Column("NRId", "TEXT", false, 0));
        _columnsNews.put("provider_logo_url", new TableInfo.Column("provider_logo_url", "TEXT", false, 0));
        _columnsNews.put("is_bookmarked", new TableInfo.Column("is_bookmarked", "INTEGER", true, 0));
        _columnsNews.put("pagination_uuids", new TableInfo.Column("pagination_uuids", "TEXT", true, 0));
        _columnsNews.put("breaking_news", new TableInfo.Column("breaking_news", "INTEGER", true, 0));
        _columnsNews.put("is_extracrunch_content", new TableInfo.Column("is_extracrunch_content", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNews = new TableInfo("News", _columnsNews, _foreignKeysNews, _indicesNews);
        // The live News table is read and compared the same way as Coupons.
        final TableInfo _existingNews = TableInfo.read(_db, "News");
        if (! _infoNews.equals(_existingNews)) {
          throw new IllegalStateException("Migration didn't properly handle News(com.yahoo.apps.yahooapp.model.local.entity.NewsEntity).\n"
                  + " Expected:\n" + _infoNews + "\n"
                  + " Found:\n" + _existingNews);
        }
        // Expected Weather layout: id is the sole key and all ten columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsWeather = new HashMap<String, TableInfo.Column>(10);
        _columnsWeather.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsWeather.put("city", new TableInfo.Column("city", "TEXT", true, 0));
        _columnsWeather.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0));
        _columnsWeather.put("condition_code", new TableInfo.Column("condition_code", "INTEGER", true, 0));
        _columnsWeather.put("high", new TableInfo.Column("high", "INTEGER", true, 0));
        _columnsWeather.put("low", new TableInfo.Column("low", "INTEGER", true, 0));
        _columnsWeather.put("background_photo", new TableInfo.Column("background_photo", "TEXT", true, 0));
        _columnsWeather.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", true, 0));
        _columnsWeather.put("full_display_name", new TableInfo.Column("full_display_name", "TEXT", true, 0));
        // is_current_city is checked as an INTEGER NOT NULL column.
        _columnsWeather.put("is_current_city", new TableInfo.Column("is_current_city", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeather = new TableInfo("Weather", _columnsWeather, _foreignKeysWeather, _indicesWeather);
        final TableInfo _existingWeather = TableInfo.read(_db, "Weather");
        if (! _infoWeather.equals(_existingWeather)) {
          throw new IllegalStateException("Migration didn't properly handle Weather(com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity).\n"
                  + " Expected:\n" + _infoWeather + "\n"
                  + " Found:\n" + _existingWeather);
        }
        // Expected DailyWeather layout: id is key position 1 and forecast_time position 2,
        // matching the two-column key.
        final HashMap<String, TableInfo.Column> _columnsDailyWeather = new HashMap<String, TableInfo.Column>(5);
        _columnsDailyWeather.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDailyWeather.put("forecast_time", new TableInfo.Column("forecast_time", "INTEGER", true, 2));
        _columnsDailyWeather.put("condition_code", new TableInfo.Column("condition_code", "INTEGER", true, 0));
        _columnsDailyWeather.put("high", new TableInfo.Column("high", "INTEGER", true, 0));
        _columnsDailyWeather.put("low", new TableInfo.Column("low", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyWeather = new TableInfo("DailyWeather", _columnsDailyWeather, _foreignKeysDailyWeather, _indicesDailyWeather);
        final TableInfo _existingDailyWeather = TableInfo.read(_db, "DailyWeather");
        if (! _infoDailyWeather.equals(_existingDailyWeather)) {
          throw new IllegalStateException("Migration didn't properly handle DailyWeather(com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity).\n"
                  + " Expected:\n" + _infoDailyWeather + "\n"
                  + " Found:\n" + _existingDailyWeather);
        }
        // Expected HourlyWeather layout, with the same (id, forecast_time) key order as
        // DailyWeather.
        final HashMap<String, TableInfo.Column> _columnsHourlyWeather = new HashMap<String, TableInfo.Column>(4);
        _columnsHourlyWeather.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsHourlyWeather.put("forecast_time", new TableInfo.Column("forecast_time", "INTEGER", true, 2));
        _columnsHourlyWeather.put("condition_code", new TableInfo.Column("condition_code", "INTEGER", true, 0));
        _columnsHourlyWeather.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHourlyWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHourlyWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHourlyWeather = new TableInfo("HourlyWeather", _columnsHourlyWeather, _foreignKeysHourlyWeather, _indicesHourlyWeather);
        final TableInfo _existingHourlyWeather = TableInfo.read(_db, "HourlyWeather");
        if (! _infoHourlyWeather.equals(_existingHourlyWeather)) {
          throw new IllegalStateException("Migration didn't properly handle HourlyWeather(com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity).\n"
                  + " Expected:\n" + _infoHourlyWeather + "\n"
                  + " Found:\n" + _existingHourlyWeather);
        }
        // Expected NewsRead layout: readId key plus a NOT NULL createdAt.
        final HashMap<String, TableInfo.Column> _columnsNewsRead = new HashMap<String, TableInfo.Column>(2);
        _columnsNewsRead.put("readId", new TableInfo.Column("readId", "TEXT", true, 1));
        _columnsNewsRead.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsRead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsRead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsRead = new TableInfo("NewsRead", _columnsNewsRead, _foreignKeysNewsRead, _indicesNewsRead);
        final TableInfo _existingNewsRead = TableInfo.read(_db, "NewsRead");
        if (! _infoNewsRead.equals(_existingNewsRead)) {
          throw new IllegalStateException("Migration didn't properly handle NewsRead(com.yahoo.apps.yahooapp.model.local.entity.NewsReadEntity).\n"
                  + " Expected:\n" + _infoNewsRead + "\n"
                  + " Found:\n" + _existingNewsRead);
        }
        // Expected NewsHistory layout, 18 columns.
        final HashMap<String, TableInfo.Column> _columnsNewsHistory = new HashMap<String, TableInfo.Column>(18);
        _columnsNewsHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        // type has key position 0 here, unlike in News, because NewsHistory is keyed by id alone.
        _columnsNewsHistory.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsNewsHistory.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsNewsHistory.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsNewsHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsNewsHistory.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
        _columnsNewsHistory.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0));
        _columnsNewsHistory.put("author", new TableInfo.Column("author", "TEXT", true, 0));
        _columnsNewsHistory.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsNewsHistory.put("body", new TableInfo.Column("body", "TEXT", true, 0));
        _columnsNewsHistory.put("article_type", new TableInfo.Column("article_type", "TEXT", true, 0));
        _columnsNewsHistory.put("video_uuid", new TableInfo.Column("video_uuid", "TEXT", true, 0));
        _columnsNewsHistory.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        _columnsNewsHistory.put("context_type", new TableInfo.Column("context_type", "TEXT", true, 0));
        _columnsNewsHistory.put("json", new TableInfo.Column("json", "TEXT", true, 0));
        _columnsNewsHistory.put("NRId", new TableInfo.Column("NRId", "TEXT", false, 0));
        _columnsNewsHistory.put("provider_logo_url", new TableInfo.Column("provider_logo_url", "TEXT", false, 0));
        // time_read is the column that sets this table apart from Bookmarks, which has
        // is_extracrunch_content in that slot.
        _columnsNewsHistory.put("time_read", new TableInfo.Column("time_read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsHistory = new TableInfo("NewsHistory", _columnsNewsHistory, _foreignKeysNewsHistory, _indicesNewsHistory);
        final TableInfo _existingNewsHistory = TableInfo.read(_db, "NewsHistory");
        if (! _infoNewsHistory.equals(_existingNewsHistory)) {
          throw new IllegalStateException("Migration didn't properly handle NewsHistory(com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoNewsHistory + "\n"
                  + " Found:\n" + _existingNewsHistory);
        }
        // Expected Bookmarks layout, 18 columns keyed by id only.
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(18);
        _columnsBookmarks.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBookmarks.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsBookmarks.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsBookmarks.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsBookmarks.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
        _columnsBookmarks.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0));
        _columnsBookmarks.put("author", new TableInfo.Column("author", "TEXT", true, 0));
        _columnsBookmarks.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsBookmarks.put("body", new TableInfo.Column("body", "TEXT", true, 0));
        _columnsBookmarks.put("article_type", new TableInfo.Column("article_type", "TEXT", true, 0));
        _columnsBookmarks.put("video_uuid", new TableInfo.Column("video_uuid", "TEXT", true, 0));
        _columnsBookmarks.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        _columnsBookmarks.put("context_type", new TableInfo.Column("context_type", "TEXT", true, 0));
        _columnsBookmarks.put("json", new TableInfo.Column("json", "TEXT", true, 0));
        _columnsBookmarks.put("NRId", new TableInfo.Column("NRId", "TEXT", false, 0));
        _columnsBookmarks.put("provider_logo_url", new TableInfo.Column("provider_logo_url", "TEXT", false, 0));
        // is_extracrunch_content must stay INTEGER NOT NULL to match the declaration in
        // createAllTables.
        _columnsBookmarks.put("is_extracrunch_content", new TableInfo.Column("is_extracrunch_content", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("Bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(_db, "Bookmarks");
        if (! _infoBookmarks.equals(_existingBookmarks)) {
          throw new IllegalStateException("Migration didn't properly handle Bookmarks(com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        // Expected Scoreboard layout: game_id is the only NOT NULL column; the other fourteen
        // carry false.
        final HashMap<String, TableInfo.Column> _columnsScoreboard = new HashMap<String, TableInfo.Column>(15);
        _columnsScoreboard.put("game_id", new TableInfo.Column("game_id", "TEXT", true, 1));
        _columnsScoreboard.put("league_type", new TableInfo.Column("league_type", "TEXT", false, 0));
        _columnsScoreboard.put("home_name", new TableInfo.Column("home_name", "TEXT", false, 0));
        _columnsScoreboard.put("home_icon", new TableInfo.Column("home_icon", "TEXT", false, 0));
        _columnsScoreboard.put("home_points", new TableInfo.Column("home_points", "TEXT", false, 0));
        _columnsScoreboard.put("away_name", new TableInfo.Column("away_name", "TEXT", false, 0));
        _columnsScoreboard.put("away_icon", new TableInfo.Column("away_icon", "TEXT", false, 0));
        _columnsScoreboard.put("away_points", new TableInfo.Column("away_points", "TEXT", false, 0));
        _columnsScoreboard.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsScoreboard.put("status_type", new TableInfo.Column("status_type", "TEXT", false, 0));
        _columnsScoreboard.put("game_url", new TableInfo.Column("game_url", "TEXT", false, 0));
        _columnsScoreboard.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsScoreboard.put("winning_team_name", new TableInfo.Column("winning_team_name", "TEXT", false, 0));
        // start_time is the one INTEGER column in this table and it is nullable.
        _columnsScoreboard.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0));
        _columnsScoreboard.put("game_type", new TableInfo.Column("game_type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScoreboard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScoreboard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScoreboard = new TableInfo("Scoreboard", _columnsScoreboard, _foreignKeysScoreboard, _indicesScoreboard);
        final TableInfo _existingScoreboard = TableInfo.read(_db, "Scoreboard");
        if (! _infoScoreboard.equals(_existingScoreboard)) {
          throw new IllegalStateException("Migration didn't properly handle Scoreboard(com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity).\n"
                  + " Expected:\n" + _infoScoreboard + "\n"
                  + " Found:\n" + _existingScoreboard);
        }
        // Expected MarketSummary layout, with change as the only REAL column.
        final HashMap<String, TableInfo.Column> _columnsMarketSummary = new HashMap<String, TableInfo.Column>(6);
        _columnsMarketSummary.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsMarketSummary.put("symbol", new TableInfo.Column("symbol", "TEXT", false, 0));
        _columnsMarketSummary.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsMarketSummary.put("change", new TableInfo.Column("change", "REAL", false, 0));
        _columnsMarketSummary.put("changeFormatted", new TableInfo.Column("changeFormatted", "TEXT", false, 0));
        _columnsMarketSummary.put("changePercent", new TableInfo.Column("changePercent", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketSummary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketSummary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketSummary = new TableInfo("MarketSummary", _columnsMarketSummary, _foreignKeysMarketSummary, _indicesMarketSummary);
        final TableInfo _existingMarketSummary = TableInfo.read(_db, "MarketSummary");
        if (! _infoMarketSummary.equals(_existingMarketSummary)) {
          throw new IllegalStateException("Migration didn't properly handle MarketSummary(com.yahoo.apps.yahooapp.model.local.entity.FinanceMarketSummaryEntity).\n"
                  + " Expected:\n" + _infoMarketSummary + "\n"
                  + " Found:\n" + _existingMarketSummary);
        }
        // Expected DoD layout: seventeen columns, all NOT NULL, keyed by uuid.
        final HashMap<String, TableInfo.Column> _columnsDoD = new HashMap<String, TableInfo.Column>(17);
        _columnsDoD.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsDoD.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsDoD.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsDoD.put("with_deal", new TableInfo.Column("with_deal", "TEXT", true, 0));
        _columnsDoD.put("before_deal", new TableInfo.Column("before_deal", "TEXT", true, 0));
        _columnsDoD.put("deal_type", new TableInfo.Column("deal_type", "TEXT", true, 0));
        _columnsDoD.put("deal_url", new TableInfo.Column("deal_url", "TEXT", true, 0));
        _columnsDoD.put("alt_text", new TableInfo.Column("alt_text", "TEXT", true, 0));
        _columnsDoD.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
        _columnsDoD.put("image_url2", new TableInfo.Column("image_url2", "TEXT", true, 0));
        _columnsDoD.put("share_alias_url", new TableInfo.Column("share_alias_url", "TEXT", true, 0));
        _columnsDoD.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsDoD.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0));
        _columnsDoD.put("provider_logo_dark", new TableInfo.Column("provider_logo_dark", "TEXT", true, 0));
        _columnsDoD.put("provider_logo_light", new TableInfo.Column("provider_logo_light", "TEXT", true, 0));
        _columnsDoD.put("provider", new TableInfo.Column("provider", "TEXT", true, 0));
        _columnsDoD.put("video_uuid", new TableInfo.Column("video_uuid", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDoD = new TableInfo("DoD", _columnsDoD, _foreignKeysDoD, _indicesDoD);
        final TableInfo _existingDoD = TableInfo.read(_db, "DoD");
        if (! _infoDoD.equals(_existingDoD)) {
          throw new IllegalStateException("Migration didn't properly handle DoD(com.yahoo.apps.yahooapp.model.local.entity.DoDEntity).\n"
                  + " Expected:\n" + _infoDoD + "\n"
                  + " Found:\n" + _existingDoD);
        }
        // Expected TrendingSearch layout: url key and timestamp are NOT NULL, the four text
        // columns between them are not.
        final HashMap<String, TableInfo.Column> _columnsTrendingSearch = new HashMap<String, TableInfo.Column>(6);
        _columnsTrendingSearch.put("url", new TableInfo.Column("url", "TEXT", true, 1));
        _columnsTrendingSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTrendingSearch.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsTrendingSearch.put("provider", new TableInfo.Column("provider", "TEXT", false, 0));
        _columnsTrendingSearch.put("topic", new TableInfo.Column("topic", "TEXT", false, 0));
        _columnsTrendingSearch.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingSearch = new TableInfo("TrendingSearch", _columnsTrendingSearch, _foreignKeysTrendingSearch, _indicesTrendingSearch);
        final TableInfo _existingTrendingSearch = TableInfo.read(_db, "TrendingSearch");
        if (! _infoTrendingSearch.equals(_existingTrendingSearch)) {
          throw new IllegalStateException("Migration didn't properly handle TrendingSearch(com.yahoo.apps.yahooapp.model.local.entity.TrendingSearch).\n"
                  + " Expected:\n" + _infoTrendingSearch + "\n"
                  + " Found:\n" + _existingTrendingSearch);
        }
        // Expected StockQuotes layout: symbol key, nullable REAL price and percentage, NOT NULL
        // is_watchlist.
        final HashMap<String, TableInfo.Column> _columnsStockQuotes = new HashMap<String, TableInfo.Column>(5);
        _columnsStockQuotes.put("symbol", new TableInfo.Column("symbol", "TEXT", true, 1));
        _columnsStockQuotes.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStockQuotes.put("price", new TableInfo.Column("price", "REAL", false, 0));
        _columnsStockQuotes.put("percentage", new TableInfo.Column("percentage", "REAL", false, 0));
        _columnsStockQuotes.put("is_watchlist", new TableInfo.Column("is_watchlist", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockQuotes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockQuotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStockQuotes = new TableInfo("StockQuotes", _columnsStockQuotes, _foreignKeysStockQuotes, _indicesStockQuotes);
        final TableInfo _existingStockQuotes = TableInfo.read(_db, "StockQuotes");
        if (! _infoStockQuotes.equals(_existingStockQuotes)) {
          throw new IllegalStateException("Migration didn't properly handle StockQuotes(com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuotesEntity).\n"
                  + " Expected:\n" + _infoStockQuotes + "\n"
                  + " Found:\n" + _existingStockQuotes);
        }
        // Expected Horoscope layout: sign is the key and every column is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsHoroscope = new HashMap<String, TableInfo.Column>(7);
        _columnsHoroscope.put("sign", new TableInfo.Column("sign", "TEXT", true, 1));
        _columnsHoroscope.put("sign_id", new TableInfo.Column("sign_id", "TEXT", true, 0));
        _columnsHoroscope.put("range", new TableInfo.Column("range", "TEXT", true, 0));
        _columnsHoroscope.put("label", new TableInfo.Column("label", "TEXT", true, 0));
        _columnsHoroscope.put("link", new TableInfo.Column("link", "TEXT", true, 0));
        _columnsHoroscope.put("body", new TableInfo.Column("body", "TEXT", true, 0));
        _columnsHoroscope.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHoroscope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHoroscope = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHoroscope = new TableInfo("Horoscope", _columnsHoroscope, _foreignKeysHoroscope, _indicesHoroscope);
        final TableInfo _existingHoroscope = TableInfo.read(_db, "Horoscope");
        if (! _infoHoroscope.equals(_existingHoroscope)) {
          throw new IllegalStateException("Migration didn't properly handle Horoscope(com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity).\n"
                  + " Expected:\n" + _infoHoroscope + "\n"
                  + " Found:\n" + _existingHoroscope);
        }
        // Expected NotificationCenter layout: _id is checked as an INTEGER NOT NULL key at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsNotificationCenter = new HashMap<String, TableInfo.Column>(9);
        _columnsNotificationCenter.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsNotificationCenter.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsNotificationCenter.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotificationCenter.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsNotificationCenter.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsNotificationCenter.put("published_at", new TableInfo.Column("published_at", "INTEGER", false, 0));
        _columnsNotificationCenter.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        // list_id is the only non-key column here that must be NOT NULL.
        _columnsNotificationCenter.put("list_id", new TableInfo.Column("list_id", "TEXT", true, 0));
        _columnsNotificationCenter.put("techcrunchCategory", new TableInfo.Column("techcrunchCategory", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationCenter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationCenter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationCenter = new TableInfo("NotificationCenter", _columnsNotificationCenter, _foreignKeysNotificationCenter, _indicesNotificationCenter);
        final TableInfo _existingNotificationCenter = TableInfo.read(_db, "NotificationCenter");
        if (! _infoNotificationCenter.equals(_existingNotificationCenter)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationCenter(com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity).\n"
                  + " Expected:\n" + _infoNotificationCenter + "\n"
                  + " Found:\n" + _existingNotificationCenter);
        }
        // Expected WeatherLocations layout: integer woeid key, with orderid, timestamp and
        // full_display_name all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsWeatherLocations = new HashMap<String, TableInfo.Column>(4);
        _columnsWeatherLocations.put("woeid", new TableInfo.Column("woeid", "INTEGER", true, 1));
        _columnsWeatherLocations.put("orderid", new TableInfo.Column("orderid", "INTEGER", true, 0));
        _columnsWeatherLocations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsWeatherLocations.put("full_display_name", new TableInfo.Column("full_display_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherLocations = new TableInfo("WeatherLocations", _columnsWeatherLocations, _foreignKeysWeatherLocations, _indicesWeatherLocations);
        final TableInfo _existingWeatherLocations = TableInfo.read(_db, "WeatherLocations");
        if (! _infoWeatherLocations.equals(_existingWeatherLocations)) {
          throw new IllegalStateException("Migration didn't properly handle WeatherLocations(com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity).\n"
                  + " Expected:\n" + _infoWeatherLocations + "\n"
                  + " Found:\n" + _existingWeatherLocations);
        }
        // Expected PortfolioName layout: pfId key, pfName and defaultPf NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPortfolioName = new HashMap<String, TableInfo.Column>(3);
        _columnsPortfolioName.put("pfId", new TableInfo.Column("pfId", "TEXT", true, 1));
        _columnsPortfolioName.put("pfName", new TableInfo.Column("pfName", "TEXT", true, 0));
        _columnsPortfolioName.put("defaultPf", new TableInfo.Column("defaultPf", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPortfolioName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPortfolioName = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPortfolioName = new TableInfo("PortfolioName", _columnsPortfolioName, _foreignKeysPortfolioName, _indicesPortfolioName);
        final TableInfo _existingPortfolioName = TableInfo.read(_db, "PortfolioName");
        if (! _infoPortfolioName.equals(_existingPortfolioName)) {
          throw new IllegalStateException("Migration didn't properly handle PortfolioName(com.yahoo.apps.yahooapp.model.local.entity.PortfolioNameEntity).\n"
                  + " Expected:\n" + _infoPortfolioName + "\n"
                  + " Found:\n" + _existingPortfolioName);
        }
        // Expected InsightsTopics layout: topic_id key and label, both NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsInsightsTopics = new HashMap<String, TableInfo.Column>(2);
        _columnsInsightsTopics.put("topic_id", new TableInfo.Column("topic_id", "TEXT", true, 1));
        _columnsInsightsTopics.put("label", new TableInfo.Column("label", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInsightsTopics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInsightsTopics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInsightsTopics = new TableInfo("InsightsTopics", _columnsInsightsTopics, _foreignKeysInsightsTopics, _indicesInsightsTopics);
        final TableInfo _existingInsightsTopics = TableInfo.read(_db, "InsightsTopics");
        if (! _infoInsightsTopics.equals(_existingInsightsTopics)) {
          throw new IllegalStateException("Migration didn't properly handle InsightsTopics(com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicsEntity).\n"
                  + " Expected:\n" + _infoInsightsTopics + "\n"
                  + " Found:\n" + _existingInsightsTopics);
        }
        // Expected Topic layout: seven NOT NULL columns keyed by topic_id.
        final HashMap<String, TableInfo.Column> _columnsTopic = new HashMap<String, TableInfo.Column>(7);
        _columnsTopic.put("topic_id", new TableInfo.Column("topic_id", "TEXT", true, 1));
        _columnsTopic.put("topic_type", new TableInfo.Column("topic_type", "TEXT", true, 0));
        _columnsTopic.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0));
        _columnsTopic.put("long_name", new TableInfo.Column("long_name", "TEXT", true, 0));
        _columnsTopic.put("short_name", new TableInfo.Column("short_name", "TEXT", true, 0));
        _columnsTopic.put("namespace", new TableInfo.Column("namespace", "TEXT", true, 0));
        _columnsTopic.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopic = new TableInfo("Topic", _columnsTopic, _foreignKeysTopic, _indicesTopic);
        final TableInfo _existingTopic = TableInfo.read(_db, "Topic");
        if (! _infoTopic.equals(_existingTopic)) {
          throw new IllegalStateException("Migration didn't properly handle Topic(com.yahoo.apps.yahooapp.model.local.entity.TopicEntity).\n"
                  + " Expected:\n" + _infoTopic + "\n"
                  + " Found:\n" + _existingTopic);
        }
        // Expected SearchHistory layout: term key and updatedAt, both NOT NULL; this is the last
        // table checked.
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchHistory.put("term", new TableInfo.Column("term", "TEXT", true, 1));
        _columnsSearchHistory.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle SearchHistory(com.yahoo.apps.yahooapp.model.local.entity.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
      }
    }, "f5efd7ea625403732f7c6dfe5ce6b954", "b808d2e48d9f7759c5f0fea9a0548338");
    // Passes the app context, the database file name from the configuration and the RoomOpenHelper
    // callback to the helper configuration, so the lifecycle methods above run when the file is
    // opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which helper implementation is used; this method
    // returns it unopened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Creates the tracker that watches the twenty entity tables for writes so observers of those
   * tables can be told of changes. A table left out of this list would never report changes, so
   * new tables must be added here as well.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Coupons","News","Weather","DailyWeather","HourlyWeather","NewsRead","NewsHistory","Bookmarks","Scoreboard","MarketSummary","DoD","TrendingSearch","StockQuotes","Horoscope","NotificationCenter","WeatherLocations","PortfolioName","InsightsTopics","Topic","SearchHistory");
  }

  /**
   * Deletes every row from all twenty tables in one transaction, then compacts the file. Calling
   * it on the main thread fails at the first step.
   */
  @Override
  public final void clearAllTables() {
    // Rejects a call from the main thread before any work is done, since the deletes and VACUUM
    // can take a while.
    super.assertNotMainThread();
    // Opening the writable database here may run the create or upgrade callbacks first if the file
    // has not been opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the base class rather than straight to _db, so the base
      // class's own transaction handling also applies to this wipe.
      super.beginTransaction();
      // Deleting rows rather than dropping tables keeps the schema and room_master_table intact;
      // the tables are emptied in the same order they are created.
      _db.execSQL("DELETE FROM `Coupons`");
      _db.execSQL("DELETE FROM `News`");
      _db.execSQL("DELETE FROM `Weather`");
      _db.execSQL("DELETE FROM `DailyWeather`");
      _db.execSQL("DELETE FROM `HourlyWeather`");
      _db.execSQL("DELETE FROM `NewsRead`");
      _db.execSQL("DELETE FROM `NewsHistory`");
      _db.execSQL("DELETE FROM `Bookmarks`");
      _db.execSQL("DELETE FROM `Scoreboard`");
      _db.execSQL("DELETE FROM `MarketSummary`");
      _db.execSQL("DELETE FROM `DoD`");
      _db.execSQL("DELETE FROM `TrendingSearch`");
      _db.execSQL("DELETE FROM `StockQuotes`");
      _db.execSQL("DELETE FROM `Horoscope`");
      _db.execSQL("DELETE FROM `NotificationCenter`");
      _db.execSQL("DELETE FROM `WeatherLocations`");
      _db.execSQL("DELETE FROM `PortfolioName`");
      _db.execSQL("DELETE FROM `InsightsTopics`");
      _db.execSQL("DELETE FROM `Topic`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      // Marks success only after all twenty deletes; if any delete throws, endTransaction in the
      // finally block rolls back and no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path, committing on success or rolling back on failure.
      super.endTransaction();
      // A full write-ahead-log checkpoint runs even after a failed wipe; the cursor from the query
      // is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the file is only compacted when no outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single CouponDaoImpl for this database, creating it on the first call. The
   * unlocked null check serves later calls fast; the second check inside the lock stops two
   * threads that both saw null from each building an instance.
   */
  @Override
  public final CouponDao couponDao() {
    if (couponDao != null) {
      return couponDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock, because another thread may have set the field between the
        // unlocked read and entering this block.
        if(couponDao == null) {
          couponDao = new CouponDaoImpl(this);
        }
        // Returns from inside the lock, so the caller gets the instance that was stored whether
        // this thread or another one built it.
        return couponDao;
      }
    }
  }

  /**
   * Returns the cached ArticleDao, built once as a NewsDaoImpl over this database with the same
   * double-checked locking as couponDao().
   */
  @Override
  public final ArticleDao articleDao() {
    if (articleDao != null) {
      return articleDao;
    } else {
      synchronized(this) {
        if(articleDao == null) {
          articleDao = new NewsDaoImpl(this);
        }
        return articleDao;
      }
    }
  }

  /**
   * Returns the cached BookmarkDao, built once as a BookmarkDaoImpl on the first call.
   */
  @Override
  public final BookmarkDao bookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDaoImpl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Returns the cached NewsReadDao, built once as a NewsReadDaoImpl on the first call.
   */
  @Override
  public final NewsReadDao newsReadDao() {
    if (newsReadDao != null) {
      return newsReadDao;
    } else {
      synchronized(this) {
        if(newsReadDao == null) {
          newsReadDao = new NewsReadDaoImpl(this);
        }
        return newsReadDao;
      }
    }
  }

  /**
   * Returns the cached ContentDao; the object built and stored on the first call is a
   * WeatherDaoImpl.
   */
  @Override
  public final ContentDao contentDao() {
    if (contentDao != null) {
      return contentDao;
    } else {
      synchronized(this) {
        if(contentDao == null) {
          contentDao = new WeatherDaoImpl(this);
        }
        return contentDao;
      }
    }
  }

  /**
   * Returns the cached ScoreboardDao, built once as a ScoreboardDaoImpl on the first call.
   */
  @Override
  public final ScoreboardDao scoreboardDao() {
    if (scoreboardDao != null) {
      return scoreboardDao;
    } else {
      synchronized(this) {
        if(scoreboardDao == null) {
          scoreboardDao = new ScoreboardDaoImpl(this);
        }
        return scoreboardDao;
      }
    }
  }

  /**
   * Returns the cached FeedDao; the object built and stored on the first call is a
   * StockQuotesDaoImpl.
   */
  @Override
  public final FeedDao feedDao() {
    if (feedDao != null) {
      return feedDao;
    } else {
      synchronized(this) {
        if(feedDao == null) {
          feedDao = new StockQuotesDaoImpl(this);
        }
        return feedDao;
      }
    }
  }

  /**
   * Returns the cached TrendingSearchDao, built once as a TrendingSearchDaoImpl on the first call.
   */
  @Override
  public final TrendingSearchDao trendingSearchDao() {
    if (trendingSearchDao != null) {
      return trendingSearchDao;
    } else {
      synchronized(this) {
        if(trendingSearchDao == null) {
          trendingSearchDao = new TrendingSearchDaoImpl(this);
        }
        return trendingSearchDao;
      }
    }
  }

  /**
   * Returns the cached SearchHistoryDao, built once as a SearchHistoryDaoImpl on the first call.
   */
  @Override
  public final SearchHistoryDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * Returns the cached HoroscopeDao, built once as a HoroscopeDaoImpl on the first call.
   */
  @Override
  public final HoroscopeDao horoscopeDao() {
    if (horoscopeDao != null) {
      return horoscopeDao;
    } else {
      synchronized(this) {
        if(horoscopeDao == null) {
          horoscopeDao = new HoroscopeDaoImpl(this);
        }
        return horoscopeDao;
      }
    }
  }

  /**
   * Returns the cached DealDao, built once as a DealDaoImpl on the first call.
   */
  @Override
  public final DealDao dealDao() {
    if (dealDao != null) {
      return dealDao;
    } else {
      synchronized(this) {
        if(dealDao == null) {
          dealDao = new DealDaoImpl(this);
        }
        return dealDao;
      }
    }
  }

  /**
   * Returns the cached NotificationDao, built once as a NotificationDaoImpl on the first call.
   */
  @Override
  public final NotificationDao notificationDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  /**
   * Returns the cached MarketIndexDao; the object built and stored on the first call is an
   * InsightsTopicDao created with this database.
   */
  @Override
  public final MarketIndexDao marketIndexDao() {
    if (marketIndexDao != null) {
      return marketIndexDao;
    } else {
      synchronized(this) {
        if(marketIndexDao == null) {
          marketIndexDao = new InsightsTopicDao(this);
        }
        return marketIndexDao;
      }
    }
  }

  /**
   * Returns the cached NewsHistoryDao, built once as a NewsHistoryDaoImpl on the first call.
   */
  @Override
  public final NewsHistoryDao newsHistoryDao() {
    if (newsHistoryDao != null) {
      return newsHistoryDao;
    } else {
      synchronized(this) {
        if(newsHistoryDao == null) {
          newsHistoryDao = new NewsHistoryDaoImpl(this);
        }
        return newsHistoryDao;
      }
    }
  }

  /**
   * Returns the cached TopicDao, built once as a TopicDaoImpl on the first call; like every
   * accessor here, it locks on this database instance, so all fifteen accessors share one monitor.
   */
  @Override
  public final TopicDao topicDao() {
    if (topicDao != null) {
      return topicDao;
    } else {
      synchronized(this) {
        if(topicDao == null) {
          topicDao = new TopicDaoImpl(this);
        }
        return topicDao;
      }
    }
  }
}
