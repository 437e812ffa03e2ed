/*
 * Turns a list of bookmark entities into a request for personalized sports news, then replaces the
 * "sports_fav_teams" stream in the local database with the response. Articles whose uuid is
 * bookmarked are flagged. apply gathers the bookmark ids and builds a chain on the repository's
 * personalized news API, using the ns value given at construction. The nested mapper closes over
 * the ids and over the repository, which provides its database and DAO. Unlike SportsNewsFetcher,
 * the save clears the stream even when the response yields no articles, and it still emits true in
 * that case.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.schedulers.Schedulers;

public final class SportsPersonalizedNewsFetcher<T, R> implements Function {

    final SportsRepository repository;
    /**
     * Passed unchanged as the "ns" request parameter each time apply runs.
     */
    final String ns;

    public SportsPersonalizedNewsFetcher(SportsRepository sportsRepository, String ns) {
        repository = sportsRepository;
        this.ns = ns;
    }

    @Override
    public final Object apply(Object bookmarkEntityList) {
        List bookmarks = (List) bookmarkEntityList;
        // A null list throws here. Elements must be BookmarkEntity, or the cast below fails.
        Intrinsics.checkParameterIsNotNull(bookmarks, "it");
        Iterable bookmarkIterable = (Iterable) bookmarks;
        Collection idCollection = (Collection) new ArrayList(
                CollectionsKt.collectionSizeOrDefault(bookmarkIterable, 10));
        Iterator bookmarkIterator = bookmarkIterable.iterator();

        while (bookmarkIterator.hasNext()) {
            BookmarkEntity bookmark = (BookmarkEntity) bookmarkIterator.next();
            // Ids keep bookmark order and duplicates. The mapper scans this list once per article.
            idCollection.add(bookmark.id);
        }
        List ids = (List) idCollection;
        // Throws a named error when the API was never injected.
        TopicsManagementApiService personalizedNewsApi = repository.getPersonalizedNewsApi();
        // The request count comes from maxNewsCount, not from the batch size that the sports
        // stream uses. The timeout, in seconds, follows retryWhen and so covers all attempts
        // together.
        return personalizedNewsApi.fetchPersonalizedNews(SportsRepository.buildPersonalizedNewsParams(repository, ns))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) new Consumer() {
                    @Override
                    public final void accept(Object error) {
                        Throwable throwable = (Throwable) error;
                        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
                        // This handler runs before retryWhen, so every failed attempt goes through
                        // the auth error handler.
                        BaseRepository.handleAuthError(repository, throwable);
                    }
                }).retryWhen((Function)
                        new RetryWithDelay(repository.getConfigInt(),
                                repository.getConfigTimeoutMillis()))
                .timeout(repository.getConfigLong(), TimeUnit.SECONDS)
                .map((Function) new Function() {
                    @Override
                    public final Object apply(Object response) {
                        return saveFavoriteTeamsNews((PersonalizedNewsResponse) response);
                    }

                    // Returns false only when the write throws SQLException. An empty or null
                    // response still commits and returns true.
                    private boolean saveFavoriteTeamsNews(PersonalizedNewsResponse response) {
                        List entities = (List) new ArrayList();
                        // A null response, sports section or item list skips straight to the write
                        // with an empty batch.
                        if (response != null) {
                            PersonalizedNewsResponse.Sports sports = response.getSports();
                            if (sports != null) {
                                List<NewsItem> items = sports.getItems();
                                if (items != null) {
                                    Collection results = (Collection) new ArrayList(
                                            CollectionsKt.collectionSizeOrDefault(items, 10));
                                    for (NewsItem item : items) {
                                        // Null items, items without content, and content without a
                                        // uuid are all skipped and produce no entity.
                                        if (item != null) {
                                            NewsContent content = item.getContent();
                                            if (content != null) {
                                                String uuid = content.getUuid();
                                                if (uuid != null) {
                                                    // Mark the article as bookmarked when its uuid is saved
                                                    Iterable idIterable = (Iterable) ids;
                                                    // Same linear scan as for sports news. For ids [x,
                                                    // y] and uuid y, bookmarked becomes true at the
                                                    // second id. An empty id list leaves it false.
                                                    boolean bookmarked = false;
                                                    if (!(idIterable instanceof Collection)
                                                            || !((Collection) idIterable).isEmpty()) {
                                                        Iterator idIterator = idIterable.iterator();
                                                        while (idIterator.hasNext()) {
                                                            if (Intrinsics.areEqual((String) idIterator.next(), uuid)) {
                                                                bookmarked = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // The context type is copied from the item.
                                                    // "sports_fav_teams" is the stream key that the
                                                    // repository's readers query.
                                                    entities.add(NewsEntity.FACTORY.fromNewsItem(item, "sports_fav_teams",
                                                            item.getContextType(), bookmarked));
                                                }
                                            }
                                        }
                                        results.add(Unit.INSTANCE);
                                    }
                                }
                            }
                        }

                        // Drops any null entity the factory returned.
                        List sanitizedNews = CollectionsKt.filterNotNull((Iterable) entities);
                        // The delete runs even for an empty batch, so a response with no articles
                        // clears the saved favorites stream. For example, a response with no items
                        // deletes, inserts nothing, commits and returns true.
                        try {
                            repository.getDatabase().beginTransaction();
                            repository.getNewsDao().deleteArticlesByStream("sports_fav_teams");
                            // The insert is skipped for an empty list, leaving the delete as the
                            // only change.
                            if (!sanitizedNews.isEmpty()) {
                                repository.getNewsDao().insertArticles(sanitizedNews);
                            }

                            repository.getDatabase().setTransactionSuccessful();
                        } catch (SQLException ex) {
                            // An SQLException is logged and becomes false. The finally block then
                            // closes the transaction without commit, so the delete is rolled back.
                            YCrashManager.logHandledException((Throwable) ex);
                            return false;
                        } finally {
                            // Commits only when setTransactionSuccessful was reached.
                            repository.getDatabase().endTransaction();
                        }

                        return true;
                    }
                }).doOnError((Consumer) PersonalizedNewsErrorLogger.INSTANCE);
    }
}
