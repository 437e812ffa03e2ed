/*
 * Records three article reads through the history view model's repository and bookmarks one
 * article through the bookmarks view model. It then polls the history list view model until its
 * live data carries rows, and checks each title, with a star marking the bookmarked one. All three
 * view models come from one component factory, and the list only passes if the reads and the
 * bookmark reach the stores it reads. The reads block on the io scheduler. The bookmark and the
 * list arrive asynchronously, so each is awaited by its own ten-second polling loop.
 */
package com.yahoo.apps.yahooapp.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.injection2.NewsArticleSaver;
import com.yahoo.apps.yahooapp.model.local.view.HistoryNewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Articles opened are recorded the way the article screen records them (the history view model's
 * repository, on the io scheduler); the history screen's view model lists them with their bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingHistoryTest {

    @Test
    public void readArticlesAreListedWithTheirBookmarks() throws Exception {
        // Every view model in this test is made by this one factory from the app's component.
        ViewModelProvider.Factory factory = ComponentHolder.Companion.getComponent().getViewModelFactory();
        HistoryViewModel history = factory.create(HistoryViewModel.class);
        NewsArticle first = article("story-1", "Bridge reopens");
        NewsArticle second = article("story-2", "Team wins title");
        read(history, first);
        read(history, second);
        // Reading the same article again keeps one row for it.
        read(history, first);
        BookmarksViewModel bookmarks = factory.create(BookmarksViewModel.class);
        // bookmarkClicked returns before the row is stored, so the loop below polls the bookmarks
        // table until a row appears or ten seconds pass. Without it, the list could load before
        // the bookmark exists and show no star.
        bookmarks.bookmarkClicked(second);
        long stored = System.currentTimeMillis() + 10_000;
        while (bookmarks.getBookmarksRepository().bookmarksDao.getAll().subscribeOn(Schedulers.io()).blockingGet().isEmpty()
                && System.currentTimeMillis() < stored) {
            Thread.sleep(50);
        }

        HistoryNewsViewModel list = factory.create(HistoryNewsViewModel.class);
        Resource<List<HistoryNewsArticle>> shown = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass drains the main looper so values posted to the live data arrive, then
            // stops as soon as the list has data. After ten seconds the loop ends with whatever
            // was last seen.
            shadowOf(Looper.getMainLooper()).idle();
            shown = list.articles.getValue();
            if (shown != null && shown.data != null && !shown.data.isEmpty()) break;
            Thread.sleep(50);
        }
        List<String> rows = new ArrayList<>();
        for (HistoryNewsArticle article : shown.data) {
            rows.add(article.title + (article.isBookmarked ? " *" : ""));
        }
        // Sorting in natural order removes any dependence on the order the list returns. Because
        // the repeated read of the first article keeps one row, exactly two entries are expected.
        rows.sort(null);
        assertEquals(List.of("Bridge reopens", "Team wins title *"), rows);
    }

    /**
     * The saver runs as an Rx action on the io scheduler, and blockingAwait holds the test thread
     * until it finishes. Each read is therefore stored before the next call starts.
     */
    private static void read(HistoryViewModel history, NewsArticle article) {
        Completable.fromAction(new NewsArticleSaver(history.historyRepository, article))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    static NewsArticle article(String id, String title) {
        return new NewsArticle(id, "story", title, "https://news.example/" + id, 1600000000L, "", "", "Reporter",
                "Wire", "Body of " + title, "story", "", "", "", false, false, "", false, 0);
    }
}
