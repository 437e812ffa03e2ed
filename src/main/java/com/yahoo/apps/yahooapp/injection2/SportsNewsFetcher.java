/*
 * Turns a list of bookmark entities into a request for the "sports" news stream, then saves the
 * response locally with bookmarked articles flagged. apply first gathers the bookmark ids and then
 * builds a chain on the repository's news API. The nested mapper closes over those ids and over
 * the repository, which also supplies request parameters, retry and timeout settings, the database
 * and the article DAO. Each failed attempt passes through the repository's auth error handler
 * before retrying, and whatever still fails goes to SportsNewsErrorLogger. The chain emits true
 * only when a non-empty batch replaced the stream without an SQLException.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsNews;
import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsNewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsNewsResult;
import com.yahoo.apps.yahooapp.model.remote.service.SportsNewsApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.schedulers.Schedulers;

public final class SportsNewsFetcher<T, R> implements Function {

    /**
     * Shared source of the API service, configuration, database and DAO. It is read when apply
     * builds the chain and again later, when the mapper saves.
     */
    final SportsRepository repository;

    public SportsNewsFetcher(SportsRepository sportsRepository) {
        repository = sportsRepository;
    }

    @Override
    public final Object apply(Object bookmarkEntityList) {
        List bookmarks = (List) bookmarkEntityList;
        // The argument must be a non-null list of BookmarkEntity. A null list throws here, and any
        // other element type fails the cast below.
        Intrinsics.checkParameterIsNotNull(bookmarks, "it");
        Iterable bookmarkIterable = (Iterable) bookmarks;
        // The initial capacity is the list size, falling back to 10 only for an iterable that
        // isn't a Collection.
        Collection idCollection = (Collection) new ArrayList(
                CollectionsKt.collectionSizeOrDefault(bookmarkIterable, 10));
        Iterator bookmarkIterator = bookmarkIterable.iterator();

        // Ids keep bookmark order and duplicates. The mapper captures this list and scans it once
        // per article.
        while (bookmarkIterator.hasNext()) {
            BookmarkEntity bookmark = (BookmarkEntity) bookmarkIterator.next();
            idCollection.add(bookmark.id);
        }
        List ids = (List) idCollection;
        SportsNewsApiService sportsNewsApiService = repository.sportsNewsApiService;
        // Fails fast with a named error when the API service was never injected.
        if (sportsNewsApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sportsNewsApiService");
        }
        // Parameters are built at this call from the current config. Observing on the io scheduler
        // keeps the database writes in map off the caller's thread.
        return sportsNewsApiService.getSportsNews(SportsRepository.buildSportsNewsParams(repository))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) new Consumer() {
                    @Override
                    public final void accept(Object error) {
                        Throwable throwable = (Throwable) error;
                        Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
                        // This handler sits before retryWhen, so it sees the error of every
                        // attempt, not only the last one.
                        BaseRepository.handleAuthError(repository, throwable);
                    }
                }).retryWhen((Function) new RetryWithDelay(repository.getConfigInt(), repository.getConfigTimeoutMillis())).timeout(repository.getConfigLong(), TimeUnit.SECONDS)
                .map((Function) new Function() {
                    @Override
                    public final Object apply(Object newsResponse) {
                        return saveSportsNews((SportsNews) newsResponse);
                    }

                    // Returns false without touching the database when nothing usable came back,
                    // and also when the write throws SQLException.
                    private boolean saveSportsNews(SportsNews news) {
                        List entities = (List) new ArrayList();
                        // A null at any level (response, items or result list) leaves entities
                        // empty, which ends in false below.
                        if (news != null) {
                            SportsNewsItems items = news.getItems();
                            if (items != null) {
                                List<SportsNewsResult> results = items.getResult();
                                if (results != null) {
                                    Collection addedResults = (Collection) new ArrayList(
                                            CollectionsKt.collectionSizeOrDefault(results, 10));
                                    for (SportsNewsResult result : results) {
                                        String uuid = result.getUuid();
                                        boolean added;
                                        // Results without a uuid get no entity and count as not
                                        // added.
                                        if (uuid == null) {
                                            added = false;
                                        } else {
                                            // Mark the article as bookmarked when its uuid is saved
                                            Iterable idIterable = (Iterable) ids;
                                            boolean bookmarked = false;
                                            // A linear scan over the bookmark ids. For ids [a, b]
                                            // and uuid b, the loop stops at the second id with
                                            // bookmarked set to true. An empty id list skips the
                                            // scan and leaves bookmarked false.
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
                                            // The "sports" tag is the key that
                                            // deleteArticlesByStream and the repository's sports
                                            // readers use.
                                            added = entities.add(NewsEntity.FACTORY.fromSportsNewsResult(result, "sports",
                                                    bookmarked));
                                        }
                                        addedResults.add(added);
                                    }
                                }
                            }
                        }

                        // Drops any null entity the factory returned, so only real entities reach
                        // the insert.
                        List sanitizedNews = CollectionsKt.filterNotNull((Iterable) entities);
                        // An empty batch returns early, so the previously saved sports articles
                        // stay in place.
                        if (sanitizedNews.isEmpty()) {
                            return false;
                        }
                        try {
                            // The delete and the insert share one transaction, so the old stream
                            // is removed only if the new one is written too.
                            repository.getDatabase().beginTransaction();
                            repository.getNewsDao().deleteArticlesByStream("sports");
                            repository.getNewsDao().insertArticles(sanitizedNews);
                            repository.getDatabase().setTransactionSuccessful();
                        } catch (SQLException ex) {
                            // Only android.database.SQLException is caught; it is logged and
                            // turned into false. Other exceptions travel down the error path.
                            YCrashManager.logHandledException((Throwable) ex);
                            return false;
                        } finally {
                            // Always closes the transaction. It commits only when
                            // setTransactionSuccessful was reached; otherwise the delete is rolled
                            // back.
                            repository.getDatabase().endTransaction();
                        }
                        return true;
                    }
                }).doOnError((Consumer) SportsNewsErrorLogger.INSTANCE);
    }
}
