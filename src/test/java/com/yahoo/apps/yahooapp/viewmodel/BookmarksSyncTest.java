package com.yahoo.apps.yahooapp.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bookmark button's toggles (BookmarksViewModel.bookmarkClicked) store bookmarks locally, the
 * bookmarks screen's load lists them, and with bookmark sync on (remote config) each one added is
 * posted to the bookmarks server, a removed one is not.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksSyncTest {
    /** A class rule, so before the app starts: its HTTP client takes the default proxy selector when it is built. */
    @ClassRule public static final LocalContentServer content = new LocalContentServer();

    @Test
    public void toggledBookmarksAreStoredListedAndPosted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(context).storeServerConfig(new JSONObject()
                .put(context.getPackageName(), new JSONObject().put("key_bookmark_sync_enabled", true)));
        BookmarksViewModel viewModel = ComponentHolder.Companion.getComponent().getViewModelFactory()
                .create(BookmarksViewModel.class);
        NewsArticle first = article("bm-1", "Museum opens new wing");
        NewsArticle second = article("bm-2", "River cleanup begins");
        NewsArticle third = article("bm-3", "Night market returns");
        viewModel.bookmarkClicked(first);
        awaitPosted(List.of("bm-1"));
        viewModel.bookmarkClicked(second);
        awaitPosted(List.of("bm-2", "bm-1"));
        // A second tap on the same article takes its bookmark away; the removal posts no bookmark.
        viewModel.bookmarkClicked(first);
        awaitStored(viewModel, 1);
        viewModel.bookmarkClicked(third);
        awaitStored(viewModel, 2);

        viewModel.loadBookmarks();
        Resource<List<NewsArticle>> shown = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = viewModel.getBookmarks().getValue();
            if (shown != null && shown.data != null && shown.data.size() == 2) break;
            Thread.sleep(50);
        }
        List<String> titles = new ArrayList<>();
        for (NewsArticle article : shown.data) {
            titles.add(article.title);
        }
        titles.sort(null);
        assertEquals(List.of("Night market returns", "River cleanup begins"), titles);

        // The server lists its bookmarks newest first: bm-1 was not posted again by its removal.
        assertEquals(List.of("bm-3", "bm-2", "bm-1"), awaitPosted(List.of("bm-3", "bm-2", "bm-1")));
    }

    /** The posts run in the background: the server's list is read until it is the one expected. */
    private static List<String> awaitPosted(List<String> expected) throws Exception {
        List<String> ids = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!ids.containsAll(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            HttpURLConnection list = (HttpURLConnection) new URL("http://127.0.0.1:" + content.server.port()
                    + "/bookmarks/api/v1/bookmarks-list").openConnection();
            JSONArray stored = new JSONObject(new Scanner(list.getInputStream()).useDelimiter("\\A").next())
                    .getJSONObject("items").getJSONArray("result");
            ids.clear();
            for (int i = 0; i < stored.length(); i++) {
                ids.add(stored.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    private static void awaitStored(BookmarksViewModel viewModel, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (viewModel.getBookmarksRepository().bookmarksDao.getAll().subscribeOn(Schedulers.io()).blockingGet().size() != count
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    private static NewsArticle article(String id, String title) {
        return new NewsArticle(id, "story", title, "https://news.example/" + id, 1600000000L, "", "", "Reporter",
                "Wire", "Body of " + title, "story", "", "", "", false, false, "", false, 0);
    }
}
