/*
 * Turns a list of bookmarks into a Single that fetches personalized entertainment news and stores
 * it. apply collects the bookmark ids, builds the query with
 * EntertainmentRepository.buildPersonalizedParams and calls the repository's topics service on the
 * io scheduler, with auth-error handling, a retry and a timeout taken from the repository's
 * config. The mapping step turns each returned item into a NewsEntity under the
 * "personalized_entertainment" stream, flagging those whose uuid matches a bookmark id. It then
 * replaces that stream's rows in the repository's database and emits whether the write succeeded.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItem;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EntertainmentPersonalizedNewsFetcher<T, R> implements Function {
    /**
     * Supplies the API service, config values, DAO and database used by every step of the chain.
     */
    final EntertainmentRepository repository;
    /**
     * Namespace sent as the "ns" query parameter.
     */
    final String source;

    public EntertainmentPersonalizedNewsFetcher(EntertainmentRepository entertainmentRepository, String str) {
        this.repository = entertainmentRepository;
        this.source = str;
    }

    /**
     * Takes a List of BookmarkEntity and throws if it is null (checkParameterIsNotNull). Returns
     * the Single built below, whose value is the result of saveItems.
     */
    @Override
    public final Object apply(Object bookmarks) {
        List list = (List) bookmarks;
        Intrinsics.checkParameterIsNotNull(list, "it");
        Iterable iterable = list;
        // Initial capacity is the list size, or 10 only for a non-collection iterable; the ids
        // keep bookmark order and any duplicates.
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(((BookmarkEntity) it.next()).id);
        }
        // Captured by the mapping function below, which reads it once per returned item and never
        // changes it.
        final List ids = (List) arrayList;
        // doOnError sits before retryWhen, so handleAuthError sees the error of every failed
        // attempt, not only the last. timeout sits after retryWhen, so its limit, in seconds from
        // getConfigLong, covers all attempts together.
        return this.repository.getPersonalizedNewsApi().fetchPersonalizedNews(EntertainmentRepository.buildPersonalizedParams(this.repository, this.source)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new Consumer() {
            @Override
            public final void accept(Object error) {
                Throwable throwable = (Throwable) error;
                EntertainmentRepository entertainmentRepository = repository;
                Intrinsics.checkExpressionValueIsNotNull(throwable, "it");
                BaseRepository.handleAuthError(entertainmentRepository, throwable);
            }
        }).retryWhen(new RetryWithDelay(this.repository.getConfigInt(), this.repository.getConfigTimeoutMillis())).timeout(this.repository.getConfigLong(), TimeUnit.SECONDS).map(new Function() {
            // Returns true when the delete and insert committed, false when they threw
            // SQLException. A null response, entertainment block or item list yields no entries,
            // and items that are null or lack content or a uuid are skipped.
            private boolean saveItems(PersonalizedNewsResponse response) {
                List entries = new ArrayList();
                if (response != null) {
                    PersonalizedNewsResponse.Entertainment entertainment = response.getEntertainment();
                    if (entertainment != null) {
                        List<NewsItem> items = entertainment.getItems();
                        if (items != null) {
                            Iterable<NewsItem> newsItems = items;
                            Collection<Object> results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(newsItems, 10));
                            for (NewsItem item : newsItems) {
                                if (item != null) {
                                    NewsContent content = item.getContent();
                                    if (content != null) {
                                        String contentId = content.getUuid();
                                        if (contentId != null) {
                                            boolean bookmarked = false;
                                            Iterable bookmarkIds = (Iterable) ids;
                                            // The flag stays false when there are no bookmark ids.
                                            // Otherwise a linear scan stops at the first id equal
                                            // to the uuid; for example, ids ["a","b"] and uuid "b"
                                            // set it true on the second check.
                                            if (!(bookmarkIds instanceof Collection) || !((Collection) bookmarkIds).isEmpty()) {
                                                Iterator idIterator = bookmarkIds.iterator();
                                                while (idIterator.hasNext()) {
                                                    if (Intrinsics.areEqual((Object) (String) idIterator.next(), (Object) contentId)) {
                                                        bookmarked = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            NewsEntity.Factory factory = NewsEntity.FACTORY;
                                            // This stream key is the one loadPersonalized reads
                                            // and the delete below clears.
                                            entries.add(NewsEntity.Factory.fromNewsItem(item, "personalized_entertainment", item.getContextType(), bookmarked));
                                        }
                                    }
                                }
                                results.add(Unit.INSTANCE);
                            }
                        }
                    }
                }
                // Drops any null the factory returned, so the DAO receives only NewsEntity
                // objects.
                List items2 = CollectionsKt.filterNotNull((Iterable) entries);
                try {
                    // The delete and insert share one transaction. On SQLException the delete is
                    // not committed, the old rows stay, the error is logged and false is
                    // returned.
                    repository.getDatabase().beginTransaction();
                    repository.getDao().deleteArticlesByStream("personalized_entertainment");
                    // Unlike fetchEntertainmentNews, an empty result does not exit early: the old
                    // personalized rows are still deleted, nothing is inserted, and true is
                    // returned.
                    if (!items2.isEmpty()) {
                        repository.getDao().insertArticles(items2);
                    }
                    repository.getDatabase().setTransactionSuccessful();
                } catch (SQLException ex) {
                    YCrashManager.logHandledException((Throwable) ex);
                    return false;
                } finally {
                    // Must run on every path, including the SQLException path that returns false,
                    // to close the transaction begun above.
                    repository.getDatabase().endTransaction();
                }
                return true;
            }

            @Override
            public final Object apply(Object obj) {
                return saveItems((PersonalizedNewsResponse) obj);
            }
        });
    }
}
