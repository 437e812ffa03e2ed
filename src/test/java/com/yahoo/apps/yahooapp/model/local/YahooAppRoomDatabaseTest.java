/*
 * Opens the real Room database through RoomDatabaseProvider on the Robolectric application and
 * exercises the DAOs' queries, conflict handling, trims and schema migrations. Each test starts
 * from a deleted database file and opens it with open(), which keeps the instance in the db field
 * so tearDown can close it. DAO calls go through io(), which runs them on a single worker thread
 * rather than the test thread. The two migration tests build an older schema by hand and check
 * that rows and column values survive the upgrade. One edits the file Room created and sets its
 * version back; the other runs single Migration steps on an in-memory database.
 */
package com.yahoo.apps.yahooapp.model.local;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.di.network.PlaceholderModule;
import com.yahoo.apps.yahooapp.di.network.RoomDatabaseProvider;
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.CouponEntity;
import com.yahoo.apps.yahooapp.model.local.entity.DoDEntity;
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;
import com.yahoo.apps.yahooapp.model.local.entity.HistoryEntity;
import com.yahoo.apps.yahooapp.model.local.entity.HoroscopeEntity;
import com.yahoo.apps.yahooapp.model.local.entity.InsightsTopicEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsReadEntity;
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.model.local.entity.TopicEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;
import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory;
import com.yahoo.apps.yahooapp.model.local.entity.TrendingSearch;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's local store, opened the way the app opens it (RoomDatabaseProvider), with the DAOs
 * run off the main thread as the repositories run them.
 */
@RunWith(RobolectricTestRunner.class)
public class YahooAppRoomDatabaseTest {

    /**
     * With one worker thread, jobs submitted through io() run strictly one after another in
     * submission order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Context context;
    private YahooAppRoomDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Deleting the file under the same name the migration test later opens gives every test an
        // empty store, so rows from one test never show up in another.
        context.deleteDatabase(context.getString(R.string.DB_NAME));
    }

    @After
    public void tearDown() {
        if (db != null) {
            // The migration test closes its first instance itself and sets the field to null, so
            // this close is skipped for it.
            db.close();
        }
        io.shutdownNow();
    }

    private YahooAppRoomDatabase open() {
        // Each call builds a new instance and overwrites the field, so only the most recent
        // instance is closed in tearDown.
        db = new RoomDatabaseProvider(new PlaceholderModule(), () -> context).get();
        return db;
    }

    private <T> T io(Callable<T> job) throws Exception {
        // get() blocks until the job finishes and rethrows any failure wrapped in an
        // ExecutionException, so a failing DAO call fails the test.
        return io.submit(job).get();
    }

    /**
     * Only the id, the second argument, the title, the url and the timestamp differ between rows;
     * every other column gets a fixed empty, null or false value.
     */
    private static NewsEntity news(String id, String stream, long time) {
        return new NewsEntity(id, stream, "title " + id, "https://example.com/" + id, time, "", "",
                "", "provider", "", "story", "", "", "", "", null, null, false, "", false, false);
    }

    /**
     * The title is the argument that changes, so a replaced bookmark can be told apart from the
     * original.
     */
    private static BookmarkEntity bookmark(String id, String title) {
        return new BookmarkEntity(id, "news", title, "https://example.com/" + id, 1L, "", "", "",
                "provider", "", "story", "", "", "", "", null, null, false);
    }

    private static List<String> ids(List<NewsEntity> list) {
        List<String> ids = new ArrayList<>();
        for (NewsEntity entity : list) {
            ids.add(entity.id);
        }
        return ids;
    }

    @Test
    public void daosWriteAndReadTheirRowsInTheOpenedDatabase() throws Exception {
        YahooAppRoomDatabase db = open();
        List<String> existing = io(() -> {
            db.bookmarkDao().insert(bookmark("a", "A"));
            db.bookmarkDao().insert(bookmark("b", "B"));
            db.articleDao().insertAll(Arrays.asList(news("a", "top", 10), news("c", "top", 20)));
            db.trendingSearchDao().insertAll(Arrays.asList(
                    new TrendingSearch("https://example.com/t1", "t1", null, null, null, 1L),
                    new TrendingSearch("https://example.com/t2", "t2", null, null, null, 9L)));
            // trimArticles runs after both the bookmarks and the articles are written; the
            // bookmark-flag check further down depends on that order.
            db.articleDao().trimArticles();
            // Asked for a, c and b, only the ids that have bookmark rows come back, a and b. c
            // exists only as an article.
            return db.bookmarkDao().getExistingIds(Arrays.asList("a", "c", "b")).blockingGet();
        });
        assertEquals(Arrays.asList("a", "b"), existing);
        // The top trending searches come back in the order the server ranked (stored) them.
        List<TrendingSearch> trending = io(() -> db.trendingSearchDao().getTopSearches(1).blockingFirst());
        // getTopSearches(1) returns one row. t1 wins although its last field is 1 against t2's 9,
        // so that field does not decide the order.
        assertEquals(1, trending.size());
        assertEquals("t1", trending.get(0).title);
        List<NewsEntity> top = io(() -> db.articleDao().getNewsByType("top").blockingFirst());
        assertEquals(2, top.size());
        for (NewsEntity entity : top) {
            // trimArticles flags every stored article that has a bookmark row.
            assertEquals(entity.id.equals("a"), entity.bookmarked);
        }
        // A harmless mistake: an id that was never bookmarked counts 0 instead of failing.
        assertEquals(0, (int) io(() -> db.bookmarkDao().countById("zzz").blockingGet()));
    }

    @Test
    public void weatherLocationsFollowSortOrderAndOnlyTheCurrentCityIsObserved() throws Exception {
        YahooAppRoomDatabase db = open();
        List<WeatherLocationEntity> locations = io(() -> {
            // Inserted with the second field 2 first, then 1. getAll still returns woeid 10 first,
            // so it sorts by that field and not by insertion order.
            db.contentDao().insert(new WeatherLocationEntity(20L, 2, 0L, "Second"));
            db.contentDao().insert(new WeatherLocationEntity(10L, 1, 0L, "First"));
            db.contentDao().insertItems(Arrays.asList(
                    new WeatherEntity("10", "First", 5, 1, 8, 2, "", "UTC", "First", false),
                    new WeatherEntity("99", "Here", 7, 1, 9, 3, "", "UTC", "Here", true)));
            return db.contentDao().getAll().blockingGet();
        });
        assertEquals(10L, locations.get(0).woeid);
        assertEquals(20L, locations.get(1).woeid);
        // Of the two weather rows only Here, whose last flag is true, is emitted. First, with
        // false, is left out.
        List<WeatherEntity> current = io(() -> db.contentDao().observeItems().blockingFirst());
        assertEquals(1, current.size());
        assertEquals("Here", current.get(0).city);
    }

    @Test
    public void articlePagesComeNewestFirstAndTrimKeepsHighestIds() throws Exception {
        YahooAppRoomDatabase db = open();
        io(() -> {
            // Under stream s the timestamps are 1:100, 2:300, 3:200 and 4:400, plus one row in
            // another stream. Newest first gives 4, 2, 3, 1. Offset 0 with size 2 yields 4 and 2,
            // offset 2 yields 3 and 1, and the other stream's row never appears.
            db.articleDao().insertArticles(Arrays.asList(news("1", "s", 100), news("2", "s", 300),
                    news("3", "s", 200), news("4", "s", 400), news("9", "other", 999)));
            return null;
        });
        assertEquals(Arrays.asList("4", "2"),
                ids(io(() -> db.articleDao().getArticlesPage(0, 2, "s").blockingFirst())));
        assertEquals(Arrays.asList("3", "1"),
                ids(io(() -> db.articleDao().getArticlesPage(2, 2, "s").blockingFirst())));
        // getArticles reads a stream back in the order it was stored.
        assertEquals(Arrays.asList("1", "2"), ids(io(() -> db.articleDao().getArticles(2, "s").blockingFirst())));
        assertEquals(4, (int) io(() -> db.articleDao().countByType("s").blockingFirst()));
        io(() -> {
            // Keeps two rows of s, and the survivors are 4 and 3. So rows 1 and 2 are removed
            // although row 2's timestamp, 300, is newer than row 3's, 200. The trim goes by id or
            // storage position, not by timestamp, and stream other keeps its one row.
            db.articleDao().deleteOldest("s", 2);
            return null;
        });
        List<String> left = ids(io(() -> db.articleDao().getArticlesForCategory(10, "s").blockingFirst()));
        assertEquals(Arrays.asList("4", "3"), left);
        assertEquals(1, (int) io(() -> db.articleDao().countByType("other").blockingFirst()));
    }

    @Test
    public void insertConflictsIgnoreNewsButReplaceBookmarksAndSearches() throws Exception {
        YahooAppRoomDatabase db = open();
        io(() -> {
            // The second insert of x carries timestamp 2 and is ignored on conflict, which is why
            // getSingleNews still reads timestamp 1 below.
            db.articleDao().insertArticles(Arrays.asList(news("x", "s", 1)));
            NewsEntity again = news("x", "s", 2);
            db.articleDao().insertArticles(Arrays.asList(again));
            db.bookmarkDao().insert(bookmark("x", "old"));
            // The second insert replaces the first, leaving one bookmark titled new.
            db.bookmarkDao().insert(bookmark("x", "new"));
            // Twenty terms q0 to q19 stored with times 1000 to 1019. q0 is then stored again at
            // 5000. After trimSearches the history reads back 15 rows, newest first: q0 at 5000,
            // then q19 at 1019.
            for (int i = 0; i < 20; i++) {
                db.searchHistoryDao().insertSearch(new SearchHistory("q" + i, 1000L + i));
            }
            db.searchHistoryDao().insertSearch(new SearchHistory("q0", 5000L));
            db.searchHistoryDao().trimSearches();
            return null;
        });
        assertEquals(1L, io(() -> db.articleDao().getSingleNews("x", "s").blockingGet()).get(0).timestampSec);
        List<BookmarkEntity> bookmarks = io(() -> db.bookmarkDao().getBookmarks().blockingGet());
        assertEquals(1, bookmarks.size());
        assertEquals("new", bookmarks.get(0).title);
        List<SearchHistory> recent = io(() -> db.searchHistoryDao().getHistory().blockingGet());
        assertEquals(15, recent.size());
        assertEquals("q0", recent.get(0).term);
        assertEquals("q19", recent.get(1).term);
    }

    @Test
    public void moduleCachesKeepTheirRowsAndTheirOwnDeleteRules() throws Exception {
        YahooAppRoomDatabase db = open();
        io(() -> {
            // c1 expires 2030-02 and c2 2030-01, so c2 sorts first in getAllCoupons.
            db.couponDao().insertAll(Arrays.asList(
                    new CouponEntity("c1", "u", "d", "1", "p", "", "2030-02", false),
                    new CouponEntity("c2", "u", "d", "2", "p", "", "2030-01", false)));
            // Passing 1 marks c2 clipped, which removes it from getUnclipped and leaves only c1
            // there.
            db.couponDao().setClipped("c2", 1);
            db.newsReadDao().insertNewsRead(new NewsReadEntity("r1", 1L));
            db.newsReadDao().insertNewsRead(new NewsReadEntity("r1", 2L));
            // AAA has the last flag true and BBB false. After deleteAll only AAA is returned by
            // getPage, so that flag marks the rows deleteAll keeps.
            db.feedDao().insertAll(Arrays.asList(new FinanceStockQuoteEntity("AAA", "A", 1.0, 0.5, true),
                    new FinanceStockQuoteEntity("BBB", "B", 2.0, -0.5, false)));
            db.feedDao().deleteAll();
            db.scoreboardDao().insertFeed(Arrays.asList(new SportsScoreboardEntity("g1", "nfl", "H", "", "1", "A", "",
                    "2", "final", "post", "", "", "A", 5L, "regular")));
            db.horoscopeDao().insert(new HoroscopeEntity("leo", "5", "r", "Leo", "", "body", 3L));
            db.dealDao().insertAll(Arrays.asList(new DoDEntity("d1", "deal", "", "", "", "", "", "", "", "", "",
                    1L, 2L, "", "", "p", "")));
            db.marketIndexDao().insertMarketIndices(Arrays.asList(new InsightsTopicEntity("^DJI", "Dow"),
                    new InsightsTopicEntity("^DJI", "Dow 30")));
            db.newsHistoryDao().insert(history("h1", 100L));
            db.newsHistoryDao().insert(history("h2", 200L));
            // h1 was read at exactly 100 and is removed along with anything older, so the boundary
            // value itself is deleted and only h2 at 200 is left.
            db.newsHistoryDao().deleteOlderThan(100L);
            db.topicDao().insert(Arrays.asList(new TopicEntity("t1", "topic", "", "One", "1", "ns"),
                    new TopicEntity("t2", "topic", "", "Two", "2", "other")));
            // Only t2 gets a non-zero unread count, 4, so getUnread returns just that row; t1
            // keeps 0.
            db.topicDao().updateUnreadCount("t2", 4);
            return null;
        });
        // Clipped coupons leave the unclipped list; all coupons come soonest expiry first.
        List<CouponEntity> unclipped = io(() -> db.couponDao().getUnclipped().blockingFirst());
        assertEquals(1, unclipped.size());
        assertEquals("c1", unclipped.get(0).couponId);
        assertEquals("c2", io(() -> db.couponDao().getAllCoupons().blockingGet()).get(0).couponId);
        // A story read twice counts once.
        assertEquals(1, (int) io(() -> db.newsReadDao().countNewsRead().blockingGet()));
        // deleteAll drops the market quotes but keeps the watchlist; clear drops the watchlist.
        List<FinanceStockQuoteEntity> watchlist = io(() -> db.feedDao().getPage(5).blockingFirst());
        assertEquals(1, watchlist.size());
        assertEquals("AAA", watchlist.get(0).symbol);
        io(() -> {
            db.feedDao().clear();
            return null;
        });
        assertEquals(0, io(() -> db.feedDao().getPage(5).blockingFirst()).size());
        assertEquals("A", io(() -> db.scoreboardDao().getAllFeed().blockingFirst()).get(0).winningTeamName);
        assertEquals("Leo", io(() -> db.horoscopeDao().getHoroscope().blockingFirst()).label);
        assertEquals("deal", io(() -> db.dealDao().getAll().blockingFirst()).get(0).title);
        // The same index stored twice is one row with the newer label; count() clears the stored
        // indices and tells how many it removed.
        List<InsightsTopicEntity> indices = io(() -> db.marketIndexDao().getMarketIndices().blockingFirst());
        assertEquals(1, indices.size());
        assertEquals("Dow 30", indices.get(0).label);
        assertEquals(1, (int) io(() -> db.marketIndexDao().count()));
        assertEquals(0, io(() -> db.marketIndexDao().getMarketIndices().blockingFirst()).size());
        // Passing 0 as the lower bound reads every remaining history row.
        List<HistoryEntity> history = io(() -> db.newsHistoryDao().getNewsHistory(0L).blockingGet());
        assertEquals(1, history.size());
        assertEquals("h2", history.get(0).id);
        List<TopicEntity> unread = io(() -> db.topicDao().getUnread());
        assertEquals(1, unread.size());
        assertEquals(4, unread.get(0).unreadCount);
        // The namespace match returns t1, long name One, and not t2, whose namespace is other.
        assertEquals("One", io(() -> db.topicDao().findByNamespace("ns")).get(0).longName);
    }

    /**
     * The last argument is the read time that deleteOlderThan and getNewsHistory compare against.
     */
    private static HistoryEntity history(String id, long timeRead) {
        return new HistoryEntity(id, "news", "title " + id, "https://example.com/" + id, 1L, "", "", "",
                "provider", "", "story", "", "", "", "", null, null, timeRead);
    }

    @Test
    public void databaseFromVersion36IsMigratedStepByStepKeepingItsRows() throws Exception {
        // getWritableDatabase forces Room to create the file with the current schema. The handle
        // is then closed so plain SQLite can edit that file.
        YahooAppRoomDatabase created = open();
        io(() -> created.getOpenHelper().getWritableDatabase());
        db.close();
        db = null;
        // Turn the file back into schema 36: drop every column that steps 36-to-37 ... 44-to-45 add.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(
                context.getDatabasePath(context.getString(R.string.DB_NAME)).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // The first entry of each array is the table name and the rest are columns to drop from
        // it.
        String[][] added = {
                {"News", "video_url", "pagination_uuids", "breaking_news", "cover_image_url", "author", "is_extracrunch_content"},
                {"Bookmarks", "video_url", "cover_image_url", "author", "is_extracrunch_content"},
                {"NewsHistory", "video_url", "cover_image_url", "author"},
                {"Topic", "unread_count"},
                {"NotificationCenter", "list_id", "techcrunchCategory"}};
        for (String[] table : added) {
            for (int i = 1; i < table.length; i++) {
                old.execSQL("ALTER TABLE " + table[0] + " DROP COLUMN " + table[i]);
            }
        }
        // These inserts name only columns that exist at version 36, so after upgrading they show
        // what the migrations fill in.
        old.execSQL("INSERT INTO NotificationCenter (type, title, published_at) VALUES ('top_story', 'kept', 50)");
        old.execSQL("INSERT INTO News (id, type, title, url, timestamp, image_url, provider, body, article_type, "
                + "video_uuid, context_type, json, is_bookmarked) VALUES ('o1', 's', 'old', 'u', 7, '', 'p', '', 'story', '', '', '', 0)");
        old.execSQL("INSERT INTO Bookmarks (id, type, title, url, timestamp, image_url, provider, body, article_type, "
                + "video_uuid, context_type, json) VALUES ('o1', 's', 'saved', 'u', 7, '', 'p', '', 'story', '', '', '')");
        old.execSQL("INSERT INTO Topic (topic_id, topic_type, image_url, long_name, short_name, namespace) "
                + "VALUES ('t1', 'topic', '', 'One', '1', 'ns')");
        // Setting user_version back to 36 is what makes the next open treat the file as version 36
        // and run the migrations from there.
        old.setVersion(36);
        old.close();

        // The rows inserted above can only be read back if each step from 36 upward runs on this
        // file.
        YahooAppRoomDatabase db = open();
        List<NotificationCenterEntity> rows = io(() -> {
            db.notificationDao().insertNotifications(Arrays.asList(new NotificationCenterEntity(
                    "top_story", "new", null, null, 80L, null, "l", "startups")));
            // Published after 10 are the new row at 80 and the kept one at 50. New comes first, so
            // the list is newest first.
            return db.notificationDao().getNotificationsPublishedAfter(10L).blockingFirst();
        });
        assertEquals(2, rows.size());
        assertEquals("new", rows.get(0).title);
        assertEquals("startups", rows.get(0).techcrunchCategory);
        assertEquals("kept", rows.get(1).title);
        // The migrated row never had a value for the added column and reads as the empty string.
        assertEquals("", rows.get(1).techcrunchCategory);
        // The older rows got the added columns' defaults.
        NewsEntity news = io(() -> db.articleDao().getSingleNews("o1", "s").blockingGet()).get(0);
        assertEquals("old", news.title);
        assertEquals("", news.author);
        assertEquals("saved", io(() -> db.bookmarkDao().getBookmarks().blockingGet()).get(0).title);
        assertEquals(0, io(() -> db.topicDao().findByNamespace("ns")).get(0).unreadCount);
        assertEquals(45, (int) io(() -> {
            Cursor version = db.query("PRAGMA user_version", null);
            version.moveToFirst();
            int value = version.getInt(0);
            version.close();
            return value;
        }));
    }

    @Test
    public void newsRebuiltAtVersion30KeepsEachValueInItsColumn() throws Exception {
        // A null name gives an in-memory database at version 30 with empty callbacks, so no schema
        // exists until the test creates News itself.
        SupportSQLiteDatabase old = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(null)
                        .callback(new SupportSQLiteOpenHelper.Callback(30) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                            }
                        }).build()).getWritableDatabase();
        // News as the earlier steps left it: each added column comes after the first ones.
        old.execSQL("CREATE TABLE News (id TEXT NOT NULL DEFAULT(''), title TEXT NOT NULL DEFAULT(''), "
                + "url TEXT NOT NULL DEFAULT(''), timestamp INTEGER NOT NULL DEFAULT(0), "
                + "image_url TEXT NOT NULL DEFAULT(''), provider TEXT NOT NULL DEFAULT(''))");
        // Runs the earlier News steps in order so the table has the layout RebuildNewsTable starts
        // from.
        for (Migration step : new Migration[] {new YahooAppRoomDatabase.AddNewsBodyColumn(),
                new YahooAppRoomDatabase.AddNewsTypeColumn(), new YahooAppRoomDatabase.AddNewsArticleTypeColumn(),
                new YahooAppRoomDatabase.AddNewsVideoUuidColumn(), new YahooAppRoomDatabase.AddNewsJsonColumn(),
                new YahooAppRoomDatabase.AddNewsContextTypeColumn(), new YahooAppRoomDatabase.AddNewsNRIdAndNewsReadTable(),
                new YahooAppRoomDatabase.AddNewsProviderLogoUrlColumn()}) {
            step.migrate(old);
        }
        // Values go into named columns, so each one lands in a known column wherever that column
        // sits in the table.
        old.execSQL("INSERT INTO News (id, type, title, body, json, context_type) "
                + "VALUES ('n1', 'top', 'Title', 'Body', '{}', 'story')");
        new YahooAppRoomDatabase.RebuildNewsTable().migrate(old);
        // Each value is read back by column name, so a value that the rebuild moved into a
        // neighbouring column fails the comparison.
        Cursor row = old.query("SELECT type, title, body, json, context_type FROM News WHERE id = 'n1'");
        row.moveToFirst();
        assertEquals(Arrays.asList("top", "Title", "Body", "{}", "story"), Arrays.asList(
                row.getString(0), row.getString(1), row.getString(2), row.getString(3), row.getString(4)));
        row.close();
        old.close();
    }
}
