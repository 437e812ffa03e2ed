/*
 * Repository for entertainment news that keeps three article streams in the local database and
 * serves them with bookmark flags. The fetch path calls a remote service, turns the response into
 * NewsEntity rows and swaps a stream's stored rows inside one transaction. The load path reads a
 * stream's rows from ArticleDao and passes them through attachBookmarks. Stream keys link the two
 * paths: fetchEntertainmentNews writes "entertainment_ntk" and "entertainment_stream", and
 * EntertainmentPersonalizedNewsFetcher writes "personalized_entertainment". The DAOs and services
 * must be injected before use; the accessors and load methods otherwise throw
 * UninitializedPropertyAccessException.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.EntertainmentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.Ntk;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.Result;
import com.yahoo.apps.yahooapp.model.remote.model.entertainment.Stream;
import com.yahoo.apps.yahooapp.model.remote.service.EntertainmentApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EntertainmentRepository extends BaseRepository {
    /**
     * Carries no fields or methods of its own.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Set by EntertainmentMembersInjector.setEntertainmentApi and read by fetchEntertainmentNews.
     */
    protected EntertainmentApiService entertainmentApi;

    /**
     * Set through EntertainmentMembersInjector.setDao; holds the articles of all three streams.
     */
    protected ArticleDao dao;

    /**
     * EntertainmentRepositoryFactory assigns this field directly, because
     * EntertainmentMembersInjector has no setter for it. attachBookmarks reads it.
     */
    public BookmarkDao bookmarksDao;

    /**
     * Set by EntertainmentMembersInjector.setTopicsApi and used for the personalized fetch.
     */
    protected TopicsManagementApiService personalizedNewsApi;

    /**
     * Used by EntertainmentPersonalizedNewsFetcher. As in the accessor below, the field is checked for null
     * before it is returned.
     */
    protected final ArticleDao getDao() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return articleDao;
    }

    /**
     * EntertainmentPersonalizedNewsFetcher calls this inside apply, so a missing injection fails
     * there, not when the fetcher is built.
     */
    protected final TopicsManagementApiService getPersonalizedNewsApi() {
        TopicsManagementApiService personalizedNewsApi = this.personalizedNewsApi;
        if (personalizedNewsApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("personalizedNewsApi");
        }
        return personalizedNewsApi;
    }

    /**
     * Reads the "entertainment_ntk" rows written from the response's NTK list. It passes
     * getNewsCount(), while the other two load methods pass getNewsSubstreamCount().
     */
    public final Flowable<List<NewsEntity>> loadNtk() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsCount(), "entertainment_ntk"));
    }

    /**
     * Reads the "entertainment_stream" rows written from the response's stream list.
     */
    public final Flowable<List<NewsEntity>> loadStream() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsSubstreamCount(), "entertainment_stream"));
    }

    /**
     * Reads the rows that EntertainmentPersonalizedNewsFetcher stores.
     */
    public final Flowable<List<NewsEntity>> loadPersonalized() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsSubstreamCount(), "personalized_entertainment"));
    }

    /**
     * Requests with fixed "US" region and "en-US" language, count and CAAS flag from config, and
     * the app id from resources. Emits false when the response yields no articles or they cannot be
     * saved, otherwise true.
     */
    public final Single<Boolean> fetchEntertainmentNews() {
        EntertainmentApiService entertainmentApiService = entertainmentApi;
        if (entertainmentApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        EntertainmentApiService api = entertainmentApiService;
        Map<String, String> newsParams = new LinkedHashMap<>();
        newsParams.put("region", "US");
        newsParams.put("lang", "en-US");
        // Config is read on each call, so every fetch uses the current count and CAAS flag.
        newsParams.put("count", String.valueOf(getYahooAppConfig().getNewsFetchCount()));
        newsParams.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull(string, "appContext.getString(R.string.YAHOO_APP_ID)");
        newsParams.put("appId", string);
        // subscribeOn and observeOn both use the io scheduler. doOnError before retryWhen lets
        // handleAuthError see each failed attempt, and timeout after retryWhen bounds all attempts
        // together, in seconds from getConfigLong.
        Single<Boolean> result = api.fetchEntertainmentNews(newsParams).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new Consumer() {
            @Override
            public final void accept(Object error) {
                Throwable it = (Throwable) error;
                EntertainmentRepository repo = EntertainmentRepository.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                handleAuthError(repo, it);
            }
        }).retryWhen(new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS).map(new Function() {

            // Collects NTK entries first, then stream entries, into one list, skipping null items
            // and null factory results. For example, 3 NTK items (one of them null) plus 2 stream
            // items give 4 entries, so both streams are cleared and 4 rows are inserted.
            private boolean mapResponse(EntertainmentResponse it) {
                List<NewsEntity> entries = new ArrayList<>();
                if (it != null) {
                    Result result = it.getResult();
                    if (result != null) {
                        List<Ntk> ntk = result.getNtk();
                        if (ntk != null) {
                            Iterable<Ntk> ntkItems = ntk;
                            int sizeOrDefault = CollectionsKt.collectionSizeOrDefault(ntkItems, 10);
                            Collection<Object> ntkResults = new ArrayList<>(sizeOrDefault);
                            for (Ntk item : ntkItems) {
                                if (item != null) {
                                    NewsEntity.Factory factory = NewsEntity.FACTORY;
                                    NewsEntity fromNtk = NewsEntity.Factory.fromNtk(item, "entertainment_ntk", item.getContextType());
                                    if (fromNtk != null) {
                                        entries.add(fromNtk);
                                    }
                                }
                                ntkResults.add(Unit.INSTANCE);
                            }
                        }
                    }
                }
                if (it != null) {
                    Result result = it.getResult();
                    if (result != null) {
                        List<Stream> stream = result.getStream();
                        if (stream != null) {
                            Iterable<Stream> streamItems = stream;
                            int sizeOrDefault2 = CollectionsKt.collectionSizeOrDefault(streamItems, 10);
                            Collection<Object> streamResults = new ArrayList<>(sizeOrDefault2);
                            for (Stream item2 : streamItems) {
                                if (item2 != null) {
                                    NewsEntity.Factory factory2 = NewsEntity.FACTORY;
                                    NewsEntity fromStream = NewsEntity.Factory.fromStream(item2, "entertainment_stream", item2.getContexType());
                                    if (fromStream != null) {
                                        entries.add(fromStream);
                                    }
                                }
                                streamResults.add(Unit.INSTANCE);
                            }
                        }
                    }
                }
                // An empty response leaves the stored rows untouched rather than wiping both
                // streams.
                if (entries.isEmpty()) {
                    return false;
                }
                // Both deletes and the insert share one transaction, so the two streams are never
                // seen half replaced. On SQLException nothing is committed, the old rows stay, the
                // error is logged and false is returned.
                try {
                    getDatabase().beginTransaction();
                    getDao().deleteArticlesByStream("entertainment_ntk");
                    getDao().deleteArticlesByStream("entertainment_stream");
                    getDao().insertArticles(entries);
                    getDatabase().setTransactionSuccessful();
                } catch (SQLException ex) {
                    YCrashManager.logHandledException((Throwable) ex);
                    return false;
                } finally {
                    // Must run on every path, including the SQLException return, to close the
                    // transaction begun above.
                    getDatabase().endTransaction();
                }
                return true;
            }

            @Override
            public final Object apply(Object response) {
                return mapResponse((EntertainmentResponse) response);
            }
        }).doOnError(EntertainmentErrorLogger.a);
        Intrinsics.checkExpressionValueIsNotNull(result, "api.fetchEntertainmentNe\u2026ception(it)\n            }");
        return result;
    }

    /**
     * For each list the DAO Flowable emits, sends the list's ids to BookmarkDao.getBookmarkedIds
     * and sets bookmarked to true on the entities whose id comes back. The same list objects are
     * returned, changed in place. Entities not found keep whatever flag they had, since it is not
     * reset to false. For example, ids ["a","b","c"] with bookmarked ids ["b"] return the same
     * three entities with only "b" newly flagged.
     */
    private final Flowable<List<NewsEntity>> attachBookmarks(Flowable<List<NewsEntity>> newsList) {
        Flowable<List<NewsEntity>> flattenAsFlowable = newsList.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Function() {
            @Override
            public final Object apply(Object entities) {
                final List entityList = (List) entities;
                Intrinsics.checkParameterIsNotNull(entityList, "entityList");
                Iterable iterable = entityList;
                Collection<Object> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (NewsEntity entity : (Iterable<NewsEntity>) iterable) {
                    ids.add(entity.id);
                }
                List idList = (List) ids;
                // Read inside flatMap, so a missing bookmarksDao throws when a list is emitted,
                // not when the Flowable is built.
                BookmarkDao bookmarks = bookmarksDao;
                if (bookmarks == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
                }
                // toFlowable turns the lookup result into a Flowable so that flatMap can merge it.
                return bookmarks.getBookmarkedIds(idList).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).toFlowable().map(new Function() {
                    // Flags every entity whose id is among the bookmarked ids
                    @Override
                    public final Object apply(Object ids) {
                        List bookmarkedIds = (List) ids;
                        Intrinsics.checkParameterIsNotNull(bookmarkedIds, "bookmarkedIds");
                        List allEntities = entityList;
                        Intrinsics.checkExpressionValueIsNotNull(allEntities, "entityList");
                        Collection<Object> matching = new ArrayList<>();
                        for (Object item : (Iterable) allEntities) {
                            if (bookmarkedIds.contains(((NewsEntity) item).id)) {
                                matching.add(item);
                            }
                        }
                        Iterable matchingItems = (List) matching;
                        Collection<Object> updated = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matchingItems, 10));
                        Iterator iterator = matchingItems.iterator();
                        while (iterator.hasNext()) {
                            ((NewsEntity) iterator.next()).bookmarked = true;
                            updated.add(Unit.INSTANCE);
                        }
                        // Returns the original list, not the filtered one, so every entity is
                        // emitted with the bookmarked ones flagged.
                        return entityList;
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(flattenAsFlowable, "newsList\n            .su\u2026         }\n\n            }");
        return flattenAsFlowable;
    }

    /**
     * Static so EntertainmentPersonalizedNewsFetcher can build the request. It uses count from
     * getPersonalizedNewsFetchCount(), the app id, and the caller's namespace under "ns".
     */
    public static final Map<String, String> buildPersonalizedParams(EntertainmentRepository repository, String namespace) {
        // LinkedHashMap keeps the insertion order count, appId, ns in the built query.
        Map map = new LinkedHashMap();
        map.put("count", String.valueOf(repository.getYahooAppConfig().getPersonalizedNewsFetchCount()));
        String string = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull(string, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", string);
        map.put("ns", namespace);
        return map;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Ignores its byte argument and delegates to the private constructor.
         */
        public Companion(byte b) {
            this();
        }
    }

}
