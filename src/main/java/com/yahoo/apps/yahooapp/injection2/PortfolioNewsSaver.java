/*
 * Turns the joined articles into NewsEntity rows for the "finance_portfolio" stream and swaps them
 * in for that stream's stored articles. Each row carries its quote JSON and is flagged as
 * bookmarked when the article's uuid equals one of the bookmark ids the loader collected.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.view.finance.PortfolioNewsWithQuotes;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;

final class PortfolioNewsSaver<T, R> implements Function<Object, Object> {
    final PersonalizedNewsLoader loader;
    /**
     * Bookmark ids from the loader's input list; they are only compared for equality with article
     * uuids.
     */
    final List uuids;

    PortfolioNewsSaver(PersonalizedNewsLoader personalizedNewsLoader, List list) {
        this.loader = personalizedNewsLoader;
        this.uuids = list;
    }

    @Override
    public final Object apply(Object it) {
        List<PortfolioNewsWithQuotes> newsWithQuotes = (List) it;
        List news = (List) new ArrayList();
        for (PortfolioNewsWithQuotes newsWithQuote : newsWithQuotes) {
            String uuid = newsWithQuote.news.getUuid();
            // Articles without a uuid are dropped before any row is built.
            if (uuid != null) {
                boolean containsAside = false;
                Iterable bookmarkedUuids = (Iterable) uuids;
                // An empty bookmark list skips the scan and leaves the flag false; otherwise the
                // scan stops at the first match, e.g. bookmarks [u1, u2] and article u2 give true.
                if (!(bookmarkedUuids instanceof Collection) || !((Collection) bookmarkedUuids)
                        .isEmpty()) {
                    for (Object bookmarkedUuid : bookmarkedUuids) {
                        if (uuid.equals((String) bookmarkedUuid)) {
                            containsAside = true;
                            break;
                        }
                    }
                }
                news.add(NewsEntity.Factory.fromPortfolioNewsResult(newsWithQuote != null ?
                        newsWithQuote.news : null, "finance_portfolio", containsAside, newsWithQuote != null ? newsWithQuote.quotes : null));
            }
        }
        // filterNotNull drops any null the factory returned. An empty list returns false before
        // the transaction starts, so the stored portfolio articles stay as they were.
        List news2 = CollectionsKt.filterNotNull((Iterable) news);
        boolean dataRetrieved = true;
        if (news2.isEmpty()) {
            return false;
        }
        // Delete and insert share one transaction. A SQLException is logged and rolled back, and
        // false is returned.
        try {
            loader.repository.getDatabase().beginTransaction();
            loader.repository.getNewsDao().deleteArticlesByStream("finance_portfolio");
            loader.repository.getNewsDao().insertArticles(news2);
            loader.repository.getDatabase().setTransactionSuccessful();
        } catch (SQLException exception) {
            YCrashManager.logHandledException((Throwable) exception);
            dataRetrieved = false;
        } finally {
            loader.repository.getDatabase().endTransaction();
        }
        return Boolean.valueOf(dataRetrieved);
    }
}
