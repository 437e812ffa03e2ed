/*
 * Turns a news response into NewsEntity rows for one stream and replaces that stream's stored rows
 * with them. Only results whose type equals the fetcher's contentType are considered. A post
 * result contributes its own content, an ntk result contributes one entity per nested item, and
 * any other type contributes nothing. Each entity is tagged with the fetcher's category and
 * flagged bookmarked when its uuid appears in existingIds. apply emits true when rows were
 * written, and false when there was nothing to write or the database write failed.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResult;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

final class NewsResponsePersister<T, R> implements Function<T, R> {
    /**
     * Supplies contentType, category and the repository used for the database work.
     */
    final NewsFetcher fetcher;
    /**
     * Bookmark ids collected by NewsFetcher; they only set the bookmarked flag and never remove
     * items.
     */
    final List existingIds;

    @Override
    public final Object apply(Object obj) {
        return Boolean.valueOf(persistNewsResponse((NewsResponse) obj));
    }

    private boolean persistNewsResponse(NewsResponse response) {
        List newsEntities = new ArrayList();
        // A null response, items block or result list falls through to an empty list, and
        // therefore to a false result without touching the database.
        if (response != null) {
            NewsItems items = response.getItems();
            if (items != null) {
                List<NewsResult> results = items.getResult();
                if (results != null) {
                    Iterable<NewsResult> resultIterable = results;
                    Collection mappedResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(resultIterable, 10));
                    for (NewsResult it : resultIterable) {
                        // only results of the requested content type are stored
                        if (Intrinsics.areEqual(it.getType(), this.fetcher.contentType)) {
                            String type = it.getType();
                            if (type != null) {
                                int hashCode = type.hashCode();
                                // 109413 is the hash code of "ntk", 3446944 that of "post"
                                if (hashCode != 109413) {
                                    // Because of the contentType check above, one response stores
                                    // either post results or ntk items, never both; with
                                    // contentType post, for example, an ntk result in the same
                                    // response is skipped.
                                    if (hashCode == 3446944 && type.equals("post")) {
                                        NewsContent content = it.getContent();
                                        if (content != null) {
                                            String uuid = content.getUuid();
                                            // Results without content or uuid are dropped without
                                            // a log entry. Each kept result scans existingIds
                                            // linearly, so the work grows with results times
                                            // bookmarks.
                                            if (uuid != null) {
                                                boolean bookmarked = false;
                                                for (Object existingId : this.existingIds) {
                                                    if (Intrinsics.areEqual((String) existingId, uuid)) {
                                                        bookmarked = true;
                                                        break;
                                                    }
                                                }
                                                // Any null entity produced here is removed by
                                                // filterNotNull before storing.
                                                newsEntities.add(NewsEntity.Factory.fromNewsContent(it.getContent(), this.fetcher.category, it.getContextType(), bookmarked));
                                            }
                                        }
                                    }
                                } else if (type.equals("ntk")) {
                                    List<NewsItem> ntkItems = it.getItems();
                                    if (ntkItems != null) {
                                        Iterable<NewsItem> itemIterable = ntkItems;
                                        Collection mappedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(itemIterable, 10));
                                        for (NewsItem item : itemIterable) {
                                            NewsContent content = item.getContent();
                                            if (content != null) {
                                                String uuid = content.getUuid();
                                                if (uuid != null) {
                                                    boolean bookmarked = false;
                                                    for (Object existingId : this.existingIds) {
                                                        if (Intrinsics.areEqual((String) existingId, uuid)) {
                                                            bookmarked = true;
                                                            break;
                                                        }
                                                    }
                                                    // An ntk entity is built from the whole NewsItem and
                                                    // takes its context type from the item, not from the
                                                    // enclosing result.
                                                    newsEntities.add(NewsEntity.Factory.fromNewsItem(item, this.fetcher.category, item.getContextType(), bookmarked));
                                                }
                                            }
                                            mappedItems.add(Unit.INSTANCE);
                                        }
                                    }
                                }
                            }
                        }
                        mappedResults.add(Unit.INSTANCE);
                    }
                }
            }
        }

        // An empty list returns false before any transaction starts, so a response with nothing
        // usable leaves the stream's existing rows in place.
        List storedEntities = CollectionsKt.filterNotNull((Iterable) newsEntities);
        if (storedEntities.isEmpty()) {
            return false;
        }
        try {
            // Delete and insert run in one transaction. setTransactionSuccessful is reached only
            // if both succeed, and endTransaction in finally then commits, or otherwise rolls
            // back. A failed insert therefore never leaves the stream emptied.
            this.fetcher.repo.getDatabase().beginTransaction();
            this.fetcher.repo.getDao().deleteArticlesByStream(this.fetcher.category);
            this.fetcher.repo.getDao().insertAll(storedEntities);
            this.fetcher.repo.getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            YCrashManager.logHandledException(e);
            return false;
        } finally {
            this.fetcher.repo.getDatabase().endTransaction();
        }
        return true;
    }

    NewsResponsePersister(NewsFetcher newsFetcher, List list) {
        this.fetcher = newsFetcher;
        this.existingIds = list;
    }
}
