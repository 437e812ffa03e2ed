package com.yahoo.apps.yahooapp.model.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.di.network.PlaceholderModule;
import com.yahoo.apps.yahooapp.di.network.RoomDatabaseProvider;
import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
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
import org.robolectric.annotation.Config;

/**
 * The app's local store, opened the way the app opens it (RoomDatabaseProvider), with the DAOs
 * run off the main thread as the repositories run them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YahooAppRoomDatabaseTest {

    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Context context;
    private YahooAppRoomDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.deleteDatabase(context.getString(R.string.DB_NAME));
    }

    @After
    public void tearDown() {
        if (db != null) {
            db.close();
        }
        io.shutdownNow();
    }

    private YahooAppRoomDatabase open() {
        db = new RoomDatabaseProvider(new PlaceholderModule(), () -> context).get();
        return db;
    }

    private <T> T io(Callable<T> job) throws Exception {
        return io.submit(job).get();
    }

    private static NewsEntity news(String id, String stream, long time) {
        return new NewsEntity(id, stream, "title " + id, "https://example.com/" + id, time, "", "",
                "", "provider", "", "story", "", "", "", "", null, null, false, "", false, false);
    }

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
            db.articleDao().trimArticles();
            return db.bookmarkDao().getExistingIds(Arrays.asList("a", "c", "b")).blockingGet();
        });
        assertEquals(Arrays.asList("a", "b"), existing);
        // The top trending searches come back in the order the server ranked (stored) them.
        List<TrendingSearch> trending = io(() -> db.trendingSearchDao().getTopSearches(1).blockingFirst());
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
            db.contentDao().insert(new WeatherLocationEntity(20L, 2, 0L, "Second"));
            db.contentDao().insert(new WeatherLocationEntity(10L, 1, 0L, "First"));
            db.contentDao().insertItems(Arrays.asList(
                    new WeatherEntity("10", "First", 5, 1, 8, 2, "", "UTC", "First", false),
                    new WeatherEntity("99", "Here", 7, 1, 9, 3, "", "UTC", "Here", true)));
            return db.contentDao().getAll().blockingGet();
        });
        assertEquals(10L, locations.get(0).woeid);
        assertEquals(20L, locations.get(1).woeid);
        List<WeatherEntity> current = io(() -> db.contentDao().observeItems().blockingFirst());
        assertEquals(1, current.size());
        assertEquals("Here", current.get(0).city);
    }

    @Test
    public void articlePagesComeNewestFirstAndTrimKeepsHighestIds() throws Exception {
        YahooAppRoomDatabase db = open();
        io(() -> {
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
            db.articleDao().insertArticles(Arrays.asList(news("x", "s", 1)));
            NewsEntity again = news("x", "s", 2);
            db.articleDao().insertArticles(Arrays.asList(again));
            db.bookmarkDao().insert(bookmark("x", "old"));
            db.bookmarkDao().insert(bookmark("x", "new"));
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
    public void oldDatabaseIsMigratedKeepingItsRows() throws Exception {
        YahooAppRoomDatabase created = open();
        io(() -> created.getOpenHelper().getWritableDatabase());
        db.close();
        db = null;
        // Turn the file back into schema 44: NotificationCenter before techcrunchCategory.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(
                context.getDatabasePath(context.getString(R.string.DB_NAME)).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE NotificationCenter");
        old.execSQL("CREATE TABLE NotificationCenter (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `title` TEXT, `summary` TEXT, `image` TEXT, `published_at` INTEGER, `content` TEXT, `list_id` TEXT NOT NULL)");
        old.execSQL("INSERT INTO NotificationCenter (type, title, published_at, list_id) VALUES ('top_story', 'kept', 50, 'l')");
        old.setVersion(44);
        old.close();

        YahooAppRoomDatabase db = open();
        List<NotificationCenterEntity> rows = io(() -> {
            db.notificationDao().insertNotifications(Arrays.asList(new NotificationCenterEntity(
                    "top_story", "new", null, null, 80L, null, "l", "startups")));
            return db.notificationDao().getNotificationsPublishedAfter(10L).blockingFirst();
        });
        assertEquals(2, rows.size());
        assertEquals("new", rows.get(0).title);
        assertEquals("startups", rows.get(0).techcrunchCategory);
        assertEquals("kept", rows.get(1).title);
        assertEquals("", rows.get(1).techcrunchCategory);
        assertEquals(45, (int) io(() -> {
            Cursor version = db.query("PRAGMA user_version", null);
            version.moveToFirst();
            int value = version.getInt(0);
            version.close();
            return value;
        }));
    }
}
