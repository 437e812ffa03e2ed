/*
 * Converts a trending news response into NewsEntity rows for the "finance_trending" stream and
 * swaps them in for the stored trending articles. A row is flagged as bookmarked when its uuid
 * equals one of the loader's bookmark ids. It returns true when rows were written, and false when
 * none were built or the write failed.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.FinanceTrendingNews;
import com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.TrendingNewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.TrendingNewsResult;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;

final class TrendingNewsSaver<T, R> implements Function<Object, Object> {
    final TrendingNewsLoader loader;
    final List uuids;

    TrendingNewsSaver(TrendingNewsLoader trendingNewsLoader, List list) {
        this.loader = trendingNewsLoader;
        this.uuids = list;
    }

    @Override
    public final Object apply(Object it) {
        // The response itself must be non-null; null items or a null result list just yield no
        // rows.
        FinanceTrendingNews financeTrendingNews = (FinanceTrendingNews) it;
        List news = (List) new ArrayList();
        TrendingNewsItems items = financeTrendingNews.getItems();
        if (items != null) {
            List<TrendingNewsResult> result = items.getResult();
            if (result != null) {
                for (TrendingNewsResult trendingNewsResult : result) {
                    String uuid = trendingNewsResult.getUuid();
                    // Results without a uuid are skipped before any row is built.
                    if (uuid != null) {
                        // Every bookmark id equal to the uuid is gathered, and the flag is true
                        // when at least one matched, so bookmarks [u1, u1] and article u1 still
                        // produce one row with the flag true.
                        Collection matchingUuids = (Collection) new ArrayList();
                        for (Object bookmarkedUuid : (Iterable) uuids) {
                            if (uuid.equals((String) bookmarkedUuid)) {
                                matchingUuids.add(bookmarkedUuid);
                            }
                        }
                        if (((List) matchingUuids).size() > 0) {
                            news.add(NewsEntity.Factory.fromTrendingNewsResult(trendingNewsResult, "finance_trending", true));
                        } else {
                            news.add(NewsEntity.Factory.fromTrendingNewsResult(trendingNewsResult, "finance_trending", false));
                        }
                    }
                }
            }
        }
        // filterNotNull drops nulls the factory returned; if nothing is left, the method returns
        // false before any transaction, so the existing trending articles are untouched.
        List news2 = CollectionsKt.filterNotNull((Iterable) news);
        boolean dataRetrieved = true;
        if (news2.isEmpty()) {
            return false;
        }
        // Delete and insert share one transaction. A SQLException is logged and rolled back, the
        // old articles remain, and false is returned.
        try {
            loader.repository.getDatabase().beginTransaction();
            loader.repository.getNewsDao().deleteArticlesByStream("finance_trending");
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
