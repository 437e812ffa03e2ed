/*
 * Defines the app's local SQLite database as an abstract Room database. Abstract accessors hand
 * out one DAO per data area. A chain of Migration subclasses carries an existing database file
 * forward one schema version at a time, from version 2 up to version 45. Each migrate method runs
 * plain SQL through SupportSQLiteDatabase.execSQL, mostly ALTER TABLE ADD COLUMN and CREATE TABLE
 * IF NOT EXISTS. Four static column-list strings describe the news-style tables; the 30→31, 31→32
 * and 32→33 steps build tables from them, and public getters expose them. Each step's SQL assumes
 * the tables exactly as the previous step left them, so the steps only work when applied in
 * ascending version order.
 */
package com.yahoo.apps.yahooapp.model.local;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.ContentDao;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.local.dao.DealDao;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDao;
import com.yahoo.apps.yahooapp.model.local.dao.HoroscopeDao;
import com.yahoo.apps.yahooapp.model.local.dao.MarketIndexDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.local.dao.SearchHistoryDao;
import com.yahoo.apps.yahooapp.model.local.dao.TopicDao;
import com.yahoo.apps.yahooapp.model.local.dao.TrendingSearchDao;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Abstract, so a concrete subclass must implement every DAO accessor below. The class itself keeps
 * no instance state, only static schema strings and the nested migration and Companion types.
 */
public abstract class YahooAppRoomDatabase extends RoomDatabase {

    /**
     * Single shared Companion instance, built through the byte-taking constructor because the
     * no-argument one is private.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Column list for News, wrapped in parentheses so it can follow "CREATE TABLE name ".
     * RebuildNewsTable builds the 30→31 table from it, so it describes News as of version 30. The
     * key becomes the pair (id, type), and columns added after version 31, such as is_bookmarked
     * or video_url, are not in it. Editing it changes what the 30→31 step produces for databases
     * still upgrading from version 30. NOT NULL text columns default to '' and timestamp to 0,
     * while NRId and provider_logo_url may be null.
     */
    private static final String newsTableSchema =
            "(id TEXT NOT NULL DEFAULT(''), "
            + "type TEXT NOT NULL DEFAULT(''), "
            + "title TEXT NOT NULL DEFAULT(''), "
            + "url TEXT NOT NULL DEFAULT(''), "
            + "timestamp INTEGER NOT NULL DEFAULT(0), "
            + "image_url TEXT NOT NULL DEFAULT(''), "
            + "provider TEXT NOT NULL DEFAULT(''), "
            + "body TEXT NOT NULL DEFAULT(''), "
            + "article_type TEXT NOT NULL DEFAULT(''), "
            + "video_uuid TEXT NOT NULL DEFAULT(''), "
            + "context_type TEXT NOT NULL DEFAULT(''), "
            + "json TEXT NOT NULL DEFAULT(''), "
            + "NRId TEXT, "
            + "provider_logo_url TEXT, "
            + "PRIMARY KEY(id, type))";
    /**
     * Same columns as the news schema, but the key columns carry saved_news_ prefixed names, and
     * an is_implicit flag defaulting to 0 is added. Only CreateSavedNewsTable uses it, and the
     * very next step drops that table again.
     */
    private static final String savedNewsTableSchema =
            "(saved_news_id TEXT NOT NULL DEFAULT(''), "
            + "saved_news_type TEXT NOT NULL DEFAULT(''), "
            + "title TEXT NOT NULL DEFAULT(''), "
            + "url TEXT NOT NULL DEFAULT(''), "
            + "timestamp INTEGER NOT NULL DEFAULT(0), "
            + "image_url TEXT NOT NULL DEFAULT(''), "
            + "provider TEXT NOT NULL DEFAULT(''), "
            + "body TEXT NOT NULL DEFAULT(''), "
            + "article_type TEXT NOT NULL DEFAULT(''), "
            + "video_uuid TEXT NOT NULL DEFAULT(''), "
            + "context_type TEXT NOT NULL DEFAULT(''), "
            + "json TEXT NOT NULL DEFAULT(''), "
            + "NRId TEXT, "
            + "provider_logo_url TEXT, "
            + "is_implicit INTEGER NOT NULL DEFAULT(0), "
            + "PRIMARY KEY(saved_news_id, saved_news_type))";
    /**
     * Bookmarks column list: the news columns keyed by id alone. Two items that share an id but
     * differ in type therefore cannot both be stored; a second insert with the same id collides
     * with the first.
     */
    private static final String bookmarksTableSchema =
            "(id TEXT NOT NULL DEFAULT(''), "
            + "type TEXT NOT NULL DEFAULT(''), "
            + "title TEXT NOT NULL DEFAULT(''), "
            + "url TEXT NOT NULL DEFAULT(''), "
            + "timestamp INTEGER NOT NULL DEFAULT(0), "
            + "image_url TEXT NOT NULL DEFAULT(''), "
            + "provider TEXT NOT NULL DEFAULT(''), "
            + "body TEXT NOT NULL DEFAULT(''), "
            + "article_type TEXT NOT NULL DEFAULT(''), "
            + "video_uuid TEXT NOT NULL DEFAULT(''), "
            + "context_type TEXT NOT NULL DEFAULT(''), "
            + "json TEXT NOT NULL DEFAULT(''), "
            + "NRId TEXT, "
            + "provider_logo_url TEXT, "
            + "PRIMARY KEY(id))";
    /**
     * NewsHistory column list: the news columns plus time_read, which is 0 when not given. It is
     * also keyed by id alone, so each article appears at most once in the history.
     */
    private static final String newsHistoryTableSchema =
            "(id TEXT NOT NULL DEFAULT(''), "
            + "type TEXT NOT NULL DEFAULT(''), "
            + "title TEXT NOT NULL DEFAULT(''), "
            + "url TEXT NOT NULL DEFAULT(''), "
            + "timestamp INTEGER NOT NULL DEFAULT(0), "
            + "image_url TEXT NOT NULL DEFAULT(''), "
            + "provider TEXT NOT NULL DEFAULT(''), "
            + "body TEXT NOT NULL DEFAULT(''), "
            + "article_type TEXT NOT NULL DEFAULT(''), "
            + "video_uuid TEXT NOT NULL DEFAULT(''), "
            + "context_type TEXT NOT NULL DEFAULT(''), "
            + "json TEXT NOT NULL DEFAULT(''), "
            + "NRId TEXT, "
            + "provider_logo_url TEXT, "
            + "time_read INTEGER NOT NULL DEFAULT(0), "
            + "PRIMARY KEY(id))";

    /**
     * The getters return the same constant strings the migrations use, so callers get the exact
     * column text of those tables.
     */
    public static final String getNewsTableSchema() {
        return newsTableSchema;
    }

    public static final String getSavedNewsTableSchema() {
        return savedNewsTableSchema;
    }

    public static final String getBookmarksTableSchema() {
        return bookmarksTableSchema;
    }

    public static final String getNewsHistoryTableSchema() {
        return newsHistoryTableSchema;
    }

    /**
     * One abstract accessor per DAO; the implementing subclass decides how each DAO instance is
     * created.
     */
    public abstract ArticleDao articleDao();

    public abstract CouponDao couponDao();

    public abstract NewsReadDao newsReadDao();

    public abstract FeedDao feedDao();

    public abstract ScoreboardDao scoreboardDao();

    public abstract ContentDao contentDao();

    public abstract TrendingSearchDao trendingSearchDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract HoroscopeDao horoscopeDao();

    public abstract DealDao dealDao();

    public abstract NotificationDao notificationDao();

    public abstract MarketIndexDao marketIndexDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract NewsHistoryDao newsHistoryDao();

    public abstract TopicDao topicDao();

    /**
     * Step 2→3: adds a clipped flag to Coupons. SQLite only accepts ADD COLUMN with NOT NULL when
     * a non-null default is given, so every existing coupon row starts at 0.
     */
    public static final class AddCouponClippedColumn extends Migration {

        public AddCouponClippedColumn() {
            super(2, 3);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Coupons ADD COLUMN clipped INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 3→4: adds body to News; existing rows get the empty string.
     */
    public static final class AddNewsBodyColumn extends Migration {

        public AddNewsBodyColumn() {
            super(3, 4);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN body TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 4→5: creates MarketSummary keyed by name. IF NOT EXISTS leaves an existing table of
     * that name untouched instead of failing, even if its columns differ.
     */
    public static final class CreateMarketSummaryTable extends Migration {

        public CreateMarketSummaryTable() {
            super(4, 5);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS MarketSummary (`name` TEXT NOT NULL, "
                            + "`symbol` TEXT, `price` TEXT, `change` REAL, `changeFormatted` TEXT, "
                            + "`changePercent` TEXT, PRIMARY KEY(`name`))");
        }
    }

    /**
     * Step 5→6: adds type to News, which RebuildNewsTable later makes half of the (id, type) key.
     * Every row stored before this step carries ''.
     */
    public static final class AddNewsTypeColumn extends Migration {

        public AddNewsTypeColumn() {
            super(5, 6);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN type TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 6→7: TrendingSearch is keyed by url, so it holds one row per link; the timestamp column
     * only arrives at 8→9.
     */
    public static final class CreateTrendingSearchTable extends Migration {

        public CreateTrendingSearchTable() {
            super(6, 7);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS TrendingSearch (`url` TEXT NOT NULL, `title` "
                            + "TEXT, `image_url` TEXT, `provider` TEXT, `topic` TEXT, PRIMARY KEY"
                            + "(`url`))");
        }
    }

    /**
     * Step 7→8: changes three tables in one migrate call. If any of the statements throws, the
     * exception leaves migrate and the upgrade does not complete.
     */
    public static final class AddWeatherBackgroundAndForecastTables extends Migration {

        public AddWeatherBackgroundAndForecastTables() {
            super(7, 8);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // No migration here creates Weather, so this statement relies on the table already
            // being present at version 7.
            database.execSQL("ALTER TABLE Weather ADD COLUMN background_photo "
                    + "TEXT NOT NULL DEFAULT('')");
            // Daily rows are keyed by (id, forecast_time): one high/low row per location id per
            // forecast time, so inserting the same pair again collides with the existing row.
            database.execSQL("CREATE TABLE IF NOT EXISTS DailyWeather "
                    + " (id TEXT NOT NULL DEFAULT(''), forecast_time INTEGER NOT NULL DEFAULT(0), "
                    + "condition_code INTEGER NOT NULL DEFAULT(0), high INTEGER NOT NULL "
                    + "DEFAULT(0), low INTEGER NOT NULL DEFAULT(0), "
                    + "PRIMARY KEY(id, forecast_time))");
            // Hourly rows use the same composite key but hold a single temperature instead of a
            // high and a low.
            database.execSQL("CREATE TABLE IF NOT EXISTS HourlyWeather "
                    + " (id TEXT NOT NULL DEFAULT(''), forecast_time INTEGER NOT NULL DEFAULT(0), "
                    + "condition_code INTEGER NOT NULL DEFAULT(0), temperature INTEGER NOT NULL "
                    + "DEFAULT(0), PRIMARY KEY(id, forecast_time))");
        }
    }

    /**
     * Step 8→9: trending searches stored earlier get timestamp 0.
     */
    public static final class AddTrendingSearchTimestampColumn extends Migration {

        public AddTrendingSearchTimestampColumn() {
            super(8, 9);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE TrendingSearch ADD COLUMN timestamp "
                    + "INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 9→10: StockQuotes is keyed by symbol. is_watchlist is NOT NULL with no default, so
     * every insert must supply it.
     */
    public static final class CreateStockQuotesTable extends Migration {

        public CreateStockQuotesTable() {
            super(9, 10);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `StockQuotes` (`symbol` TEXT NOT NULL, "
                            + "`name` TEXT, `price` REAL, `percentage` REAL, `is_watchlist` "
                            + "INTEGER NOT NULL, PRIMARY KEY(`symbol`))");
        }
    }

    /**
     * Step 10→11: Scoreboard is keyed by game_id. Only start_time has a default (0); every other
     * column is nullable.
     */
    public static final class CreateScoreboardTable extends Migration {

        public CreateScoreboardTable() {
            super(10, 11);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS Scoreboard (`game_id` TEXT NOT NULL, "
                            + "`league_type` TEXT, `home_name` TEXT, `home_icon` TEXT, "
                            + "`home_points` TEXT, `away_name` TEXT, `away_icon` TEXT, "
                            + "`away_points` TEXT, `status` TEXT, "
                            + "`start_time` INTEGER DEFAULT 0, PRIMARY KEY(`game_id`))");
        }
    }

    /**
     * Step 11→12: one Horoscope row per sign. Every text column is NOT NULL without a default, so
     * inserts must give all of them.
     */
    public static final class CreateHoroscopeTable extends Migration {

        public CreateHoroscopeTable() {
            super(11, 12);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Horoscope` (`sign` TEXT NOT NULL, "
                            + "`sign_id` TEXT NOT NULL, `range` TEXT NOT NULL, "
                            + "`label` TEXT NOT NULL, `link` TEXT NOT NULL, `body` TEXT NOT NULL, "
                            + "`timestamp` INTEGER NOT NULL DEFAULT(0), PRIMARY KEY(`sign`))");
        }
    }

    /**
     * Step 12→13: all three new columns are nullable, so no DEFAULT is needed and existing games
     * read NULL for each.
     */
    public static final class AddScoreboardGameColumns extends Migration {

        public AddScoreboardGameColumns() {
            super(12, 13);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Scoreboard ADD COLUMN game_url TEXT");
            database.execSQL("ALTER TABLE Scoreboard ADD COLUMN status_type TEXT");
            database.execSQL("ALTER TABLE Scoreboard ADD COLUMN location TEXT");
        }
    }

    /**
     * Step 13→14: DoD is keyed by uuid. Its text columns have no default, so inserts must fill
     * each one, while start_time and end_time fall back to 0.
     */
    public static final class CreateDoDTable extends Migration {

        public CreateDoDTable() {
            super(13, 14);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `DoD` ("
                    + "`uuid` TEXT NOT NULL, "
                    + "`title` TEXT NOT NULL, "
                    + "`description` TEXT NOT NULL, "
                    + "`with_deal` TEXT NOT NULL, "
                    + "`before_deal` TEXT NOT NULL, "
                    + "`deal_type` TEXT NOT NULL, "
                    + "`deal_url` TEXT NOT NULL, "
                    + "`alt_text` TEXT NOT NULL, "
                    + "`image_url` TEXT NOT NULL, "
                    + "`image_url2` TEXT NOT NULL, "
                    + "`start_time` INTEGER NOT NULL DEFAULT 0, "
                    + "`end_time` INTEGER NOT NULL DEFAULT 0, "
                    + "`provider_logo_dark` TEXT NOT NULL, "
                    + "`provider_logo_light` TEXT NOT NULL, "
                    + "PRIMARY KEY(`uuid`))");
        }
    }

    /**
     * Step 14→15: the column is nullable, so games stored earlier have no winner name.
     */
    public static final class AddScoreboardWinningTeamNameColumn extends Migration {

        public AddScoreboardWinningTeamNameColumn() {
            super(14, 15);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Scoreboard ADD COLUMN winning_team_name TEXT");
        }
    }

    /**
     * Steps 15→16, 16→17 and 17→18 each add one NOT NULL text column to News, with '' as the value
     * for existing rows.
     */
    public static final class AddNewsArticleTypeColumn extends Migration {

        public AddNewsArticleTypeColumn() {
            super(15, 16);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN article_type TEXT NOT NULL DEFAULT('')");
        }
    }

    public static final class AddNewsVideoUuidColumn extends Migration {

        public AddNewsVideoUuidColumn() {
            super(16, 17);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN video_uuid TEXT NOT NULL DEFAULT('')");
        }
    }

    public static final class AddNewsJsonColumn extends Migration {

        public AddNewsJsonColumn() {
            super(17, 18);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN json TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 18→19: DoD rows stored before this step get '' as provider.
     */
    public static final class AddDoDProviderColumn extends Migration {

        public AddDoDProviderColumn() {
            super(18, 19);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DoD ADD COLUMN provider TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 19→20: SQLite assigns _id when an insert omits it, and AUTOINCREMENT keeps ids of
     * deleted rows from being handed out again. All other columns are nullable.
     */
    public static final class CreateNotificationCenterTable extends Migration {

        public CreateNotificationCenterTable() {
            super(19, 20);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS NotificationCenter (" +
                    "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`type` TEXT, `title` TEXT, `summary` TEXT, `image` TEXT, " +
                    "`published_at` INTEGER, `content` TEXT)");
        }
    }

    /**
     * Step 20→21: creates WeatherLocations keyed by woeid, with an ordering number per location,
     * and adds timezone_id to Weather ('' for existing rows).
     */
    public static final class CreateWeatherLocationsTable extends Migration {

        public CreateWeatherLocationsTable() {
            super(20, 21);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // orderid is NOT NULL with no default, so every insert must supply it.
            database.execSQL("CREATE TABLE IF NOT EXISTS WeatherLocations (" +
                    "woeid INTEGER NOT NULL, orderid INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL DEFAULT(0), " +
                    "PRIMARY KEY(woeid))");
            database.execSQL("ALTER TABLE Weather ADD COLUMN timezone_id " +
                    "TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 21→22: adds the same column to both weather tables, each starting at ''.
     * WeatherLocations must already exist, which the 20→21 step ensures.
     */
    public static final class AddFullDisplayNameColumns extends Migration {

        public AddFullDisplayNameColumns() {
            super(21, 22);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Weather ADD COLUMN full_display_name " +
                    "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE WeatherLocations ADD COLUMN full_display_name " +
                    "TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Steps 22→23 and 23→24 extend DoD with share_alias_url and video_uuid, both '' on existing
     * rows.
     */
    public static final class AddDoDShareAliasUrlColumn extends Migration {

        public AddDoDShareAliasUrlColumn() {
            super(22, 23);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DoD ADD COLUMN share_alias_url " +
                    "TEXT NOT NULL DEFAULT('')");
        }
    }


    public static final class AddDoDVideoUuidColumn extends Migration {

        public AddDoDVideoUuidColumn() {
            super(23, 24);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE DoD ADD COLUMN video_uuid " +
                    "TEXT NOT NULL DEFAULT('')");
        }
    }
    /**
     * Step 24→25: PortfolioName is keyed by pfId; defaultPf is an integer flag that starts at 0.
     */
    public static final class CreatePortfolioNameTable extends Migration {

        public CreatePortfolioNameTable() {
            super(24, 25);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS PortfolioName " +
                    "(`pfId` TEXT PRIMARY KEY NOT NULL, `pfName` TEXT NOT NULL, " +
                    "`defaultPf` INTEGER NOT NULL DEFAULT(0))");
        }
    }

    /**
     * Step 25→26: adds is_current_city, then marks at most one existing Weather row as the current
     * city.
     */
    public static final class AddWeatherCurrentCityColumn extends Migration {

        public AddWeatherCurrentCityColumn() {
            super(25, 26);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Must run before the UPDATE below, which writes to this column.
            database.execSQL("ALTER TABLE Weather ADD COLUMN is_current_city " +
                    "INTEGER NOT NULL DEFAULT(0)");
            // The current city is the weather row that has no saved location entry
            try {
                // The subquery picks a Weather id that has no matching WeatherLocations.woeid. For
                // example, Weather ids 1, 2 and 3 with saved woeids 2 and 3 leave only 1, so row 1
                // gets is_current_city = 1. There is no ORDER BY, so when several ids are
                // unmatched SQLite may return any one of them. When every id is matched, the
                // subquery yields NULL, Weather.id = NULL matches nothing, and all rows keep 0.
                database.execSQL("UPDATE Weather SET is_current_city = 1 " +
                        "WHERE Weather.id = (SELECT Weather.id FROM Weather LEFT JOIN " +
                        "WeatherLocations ON (Weather.id = WeatherLocations.woeid) " +
                        "WHERE WeatherLocations.woeid " +
                        " IS NULL " +
                        " LIMIT 1)");
            } catch (Exception e) {
                // A failure in the UPDATE is reported to the crash manager and swallowed, so
                // migrate returns normally, the upgrade goes on, and every row keeps
                // is_current_city = 0. Only a new IllegalArgumentException with a fixed message is
                // logged, not the caught exception.
                YCrashManager.logHandledException(new IllegalArgumentException(
                    "Not able to find current city while upgrade"));
            }

        }
    }

    /**
     * Step 26→27: InsightsTopics is keyed by topic_id, and label is required.
     */
    public static final class CreateInsightsTopicsTable extends Migration {

        public CreateInsightsTopicsTable() {
            super(26, 27);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `InsightsTopics` (`topic_id` TEXT NOT" +
                        " NULL, `label` TEXT NOT NULL, PRIMARY KEY(`topic_id`))");
        }
    }

    /**
     * Step 27→28: adds context_type to News, '' on existing rows.
     */
    public static final class AddNewsContextTypeColumn extends Migration {

        public AddNewsContextTypeColumn() {
            super(27, 28);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN context_type TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 28→29: makes two separate changes. News gets a nullable NRId. A NewsRead table is
     * created, keyed by readId so each id is recorded once, with createdAt defaulting to 0.
     */
    public static final class AddNewsNRIdAndNewsReadTable extends Migration {

        public AddNewsNRIdAndNewsReadTable() {
            super(28, 29);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN NRId TEXT");
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS NewsRead (readId TEXT PRIMARY KEY NOT NULL, " +
                        "createdAt INTEGER NOT NULL DEFAULT(0))");
        }
    }

    /**
     * Step 29→30: the column is nullable, so existing News rows read NULL. The next step's copy
     * list names this column, so the two steps only work in this order.
     */
    public static final class AddNewsProviderLogoUrlColumn extends Migration {

        public AddNewsProviderLogoUrlColumn() {
            super(29, 30);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                "ALTER TABLE News ADD COLUMN provider_logo_url TEXT");
        }
    }


    /** Recreates the News table through a temporary copy using the current news schema. */
    public static final class RebuildNewsTable extends Migration {

        public RebuildNewsTable() {
            super(30, 31);
        }

        /**
         * Order matters. The copy is built and filled before News is dropped, so the rows survive.
         * The rename comes last and gives the copy the name that later steps, starting with 31→32,
         * alter. Any column in News that is not in the copy list is dropped along with its values.
         */
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Fixed name used with plain CREATE TABLE: if a table by this name is already present,
            // the create throws and migrate stops before touching News.
            final String tempTableName = "NEWS_TEMP_TABLE";

            // newsTableSchema already starts with '(', so it is appended directly after the name.
            database.execSQL("CREATE TABLE " + tempTableName + " " + newsTableSchema);
            // The columns are named on both sides, so values are copied by name whatever the
            // column order in News. Two rows with the same id and type would break the
            // new PRIMARY KEY(id, type) and fail the insert.
            final String columns = "id, type, title, url, timestamp, image_url, provider, body, "
                    + "article_type, video_uuid, context_type, json, NRId, provider_logo_url";
            database.execSQL("INSERT INTO " + tempTableName + " (" + columns + ") SELECT "
                    + columns + " FROM News");
            database.execSQL("DROP TABLE News");
            // After the rename, News carries the schema's defaults and composite key, and every
            // later ADD COLUMN on News extends this rebuilt table.
            database.execSQL("ALTER TABLE " + tempTableName + " RENAME TO News");
        }
    }

    /**
     * Step 31→32: creates SavedNews from its schema and adds an is_bookmarked flag to News that
     * starts at 0.
     */
    public static final class CreateSavedNewsTable extends Migration {

        public CreateSavedNewsTable() {
            super(31, 32);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS SavedNews " + savedNewsTableSchema);
            database.execSQL("ALTER TABLE News ADD COLUMN is_bookmarked "
                    + "INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 32→33: SavedNews, created one step earlier, is dropped along with its rows; IF EXISTS
     * lets the drop pass when the table is absent. Bookmarks and NewsHistory start empty, since
     * nothing is copied into them.
     */
    public static final class RecreateBookmarksAndNewsHistoryTables extends Migration {

        public RecreateBookmarksAndNewsHistoryTables() {
            super(32, 33);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS SavedNews");
            database.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks " + bookmarksTableSchema);
            database.execSQL("CREATE TABLE IF NOT EXISTS NewsHistory " + newsHistoryTableSchema);
        }
    }

    /**
     * Step 33→34: unlike the news tables, the Topic column list is a per-instance field of this
     * migration rather than a shared static.
     */
    public static final class CreateTopicTable extends Migration {
        /**
         * Keyed by topic_id alone, so topic_type does not distinguish rows; every column defaults
         * to ''.
         */
        private final String topicTableSchema =
                "(topic_id TEXT NOT NULL DEFAULT(''), "
                        + "topic_type TEXT NOT NULL DEFAULT(''), "
                        + "image_url TEXT NOT NULL DEFAULT(''), "
                        + "long_name TEXT NOT NULL DEFAULT(''), "
                        + "short_name TEXT NOT NULL DEFAULT(''), "
                        + "namespace TEXT NOT NULL DEFAULT(''), "
                        + "PRIMARY KEY(topic_id))";

        public CreateTopicTable() {
            super(33, 34);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS Topic " + topicTableSchema);
        }
    }


    /**
     * Step 34→35: keyed by term, so a repeated search term collides with its existing row instead
     * of adding a second one; updatedAt defaults to 0.
     */
    public static final class CreateSearchHistoryTable extends Migration {

        public CreateSearchHistoryTable() {
            super(34, 35);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS SearchHistory (term TEXT " +
                            "NOT NULL, updatedAt INTEGER NOT NULL DEFAULT(0), " +
                            "PRIMARY KEY(term))");
        }
    }

    /**
     * Step 35→36: adds a nullable game_type to Scoreboard.
     */
    public static final class AddScoreboardGameTypeColumn extends Migration {

        public AddScoreboardGameTypeColumn() {
            super(35, 36);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Scoreboard ADD COLUMN game_type TEXT");
        }
    }

    /**
     * Step 36→37: adds the same video_url column to News, Bookmarks and NewsHistory, keeping the
     * three tables' column sets alike. Bookmarks and NewsHistory must exist, which 32→33 ensures.
     */
    public static final class AddVideoUrlColumns extends Migration {

        public AddVideoUrlColumns() {
            super(36, 37);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN video_url "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE Bookmarks ADD COLUMN video_url "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE NewsHistory ADD COLUMN video_url "
                    + "TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 37→38: topics stored earlier get unread_count 0.
     */
    public static final class AddTopicUnreadCountColumn extends Migration {

        public AddTopicUnreadCountColumn() {
            super(37, 38);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Topic ADD COLUMN unread_count "
                    + "INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 38→39: existing News rows get '' as pagination_uuids.
     */
    public static final class AddNewsPaginationUuidsColumn extends Migration {

        public AddNewsPaginationUuidsColumn() {
            super(38, 39);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN pagination_uuids TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 39→40: breaking_news is stored as an integer and is 0 for existing rows.
     */
    public static final class AddNewsBreakingNewsColumn extends Migration {

        public AddNewsBreakingNewsColumn() {
            super(39, 40);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN breaking_news "
                    + "INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 40→41: list_id is NOT NULL, so existing notifications get ''.
     */
    public static final class AddNotificationListIdColumn extends Migration {

        public AddNotificationListIdColumn() {
            super(40, 41);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NotificationCenter ADD COLUMN list_id "
                    + "TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Steps 41→42 and 42→43 each add one text column to all three news-style tables, with '' for
     * existing rows.
     */
    public static final class AddCoverImageUrlColumns extends Migration {

        public AddCoverImageUrlColumns() {
            super(41, 42);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN cover_image_url "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE Bookmarks ADD COLUMN cover_image_url "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE NewsHistory ADD COLUMN cover_image_url "
                    + "TEXT NOT NULL DEFAULT('')");
        }
    }

    public static final class AddAuthorColumns extends Migration {

        public AddAuthorColumns() {
            super(42, 43);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN author "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE Bookmarks ADD COLUMN author "
                    + "TEXT NOT NULL DEFAULT('')");
            database.execSQL("ALTER TABLE NewsHistory ADD COLUMN author "
                    + "TEXT NOT NULL DEFAULT('')");
        }
    }

    /**
     * Step 43→44: the flag goes to News and Bookmarks only; NewsHistory does not get
     * is_extracrunch_content.
     */
    public static final class AddExtracrunchContentColumns extends Migration {

        public AddExtracrunchContentColumns() {
            super(43, 44);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE News ADD COLUMN is_extracrunch_content "
                    + "INTEGER NOT NULL DEFAULT(0)");
            database.execSQL("ALTER TABLE Bookmarks ADD COLUMN is_extracrunch_content "
                    + "INTEGER NOT NULL DEFAULT(0)");
        }
    }

    /**
     * Step 44→45: unlike the other added text columns, techcrunchCategory is nullable. The ''
     * default applies to existing rows and to inserts that omit the column, but an explicit NULL
     * is still accepted.
     */
    public static final class AddTechcrunchCategoryColumn extends Migration {

        public AddTechcrunchCategoryColumn() {
            super(44, 45);
        }

        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE NotificationCenter ADD COLUMN techcrunchCategory "
                    + "TEXT DEFAULT('')");
        }
    }

    /**
     * Companion has no fields or methods. The only public way to create one is the byte
     * constructor, which ignores its argument and delegates to the private no-argument one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
