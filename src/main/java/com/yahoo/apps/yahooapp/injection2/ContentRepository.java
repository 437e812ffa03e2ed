/*
 * Loads news articles from the content API into the local article tables and reads them back for
 * the UI. A fetch goes through fetchContent or fetchStream into processResponse. processResponse
 * retries and times out the request on an io thread, records the stream's pagination in the static
 * nextPageMap, turns main and _ntk items into NewsEntity rows and writes them in one database
 * transaction. Reads come from the article DAO as a Flowable or a paging DataSource.Factory, with
 * bookmark flags added from the bookmark DAO. The DAO and API fields are injected after
 * construction, and the getters throw an uninitialized-property exception while a field is still
 * null.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import androidx.paging.DataSource;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.common.ContentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.common.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.common.Stream;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public class ContentRepository extends BaseRepository {
    /**
     * Companion object for ContentRepository
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte marker is ignored; this constructor only gives outside code a way to reach the
         * private one, as the companion field below does.
         */
        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Shared by every ContentRepository instance and written from io threads, hence the
     * synchronized wrapper. Keys are the stream names passed to processResponse, which is
     * moduleName or fetchStream's streamKey. Values are the last pagination received, or a
     * Pagination carrying end_of_stream once the API reports no next page. clearCache empties the
     * whole map.
     */
    static Map<String, Pagination> nextPageMap = Collections.synchronizedMap(new LinkedHashMap<String, Pagination>());

    /**
     * Companion instance.
     */
    public static final Companion companion = new Companion((byte) 0);

    /**
     * Gets the next page map, keyed by module name.
     *
     * @return the next page map
     */
    public static final Map getNextPageMap() {
        return nextPageMap;
    }

    /**
     * Set by ContentRepositoryFactory after construction; every read below checks for null and
     * throws an uninitialized-property exception if injection has not happened.
     */
    public ArticleDao articleDao;
    public BookmarkDao bookmarkDao;
    public com.yahoo.apps.yahooapp.model.remote.service.ContentApiService contentApi;

    /**
     * Gets the article dao.
     *
     * @return the article dao
     */
    public final ArticleDao getArticleDao() {
        ArticleDao dao = articleDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao;
    }

    /**
     * Gets the content api.
     *
     * @return the content api
     */
    public final ContentApiService getContentApi() {
        ContentApiService contentApiService = contentApi;
        if (contentApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        return contentApiService;
    }

    /**
     * Reads at most the configured news count of stored articles for the stream, then hands that
     * Flowable and the bookmark DAO to NewsEntity.Factory.markBookmarked.
     */
    public final Flowable<List<NewsEntity>> getNewsEntities(String newsTypeStream) {
        Intrinsics.checkParameterIsNotNull(newsTypeStream, "newsTypeStream");
        NewsEntity.Factory factory = NewsEntity.FACTORY;
        ArticleDao dao = articleDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        Flowable<List<NewsEntity>> articles = dao.getArticles(getYahooAppConfig().getNewsCount(), newsTypeStream);
        BookmarkDao bookmarksDao = bookmarkDao;
        if (bookmarksDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
        }
        return NewsEntity.Factory.markBookmarked(articles, bookmarksDao);
    }

    /**
     * Returns view items for the requested module
     *
     * @param moduleName = name of the module
     * @return Flowable of an empty list
     */
    public Flowable<List<ViewItem>> loadNews(String moduleName) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        // The module name is only null-checked; any name gets the same single empty list, after
        // which the Flowable completes.
        Flowable emptyItems = Flowable.just((List) EmptyList.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(emptyItems, "Flowable.just(emptyList())");
        return emptyItems;
    }

    /**
     * Static entry point that passes shouldReplace as false, so the stored articles of the module
     * are not deleted before the new rows are inserted.
     */
    public static Single fetchContent(ContentRepository repository, String moduleName, String apiPath) {
        return repository.fetchContent(moduleName, apiPath, false);
    }

    /**
     * Fetches the section from the content API and replaces the rows stored under streamKey, which
     * is the key the stream's view model reads with getNewsEntities.
     */
    public static Single<Boolean> fetchStream(ContentRepository repository, String section, String streamKey) {
        // shouldReplace is true here, so the rows of streamKey and streamKey_ntk are deleted
        // before the insert, but only when the response yields at least one entity.
        return repository.processResponse(repository.getContentApi().fetchContentNews(section,
                repository.buildQueryParams()), streamKey, true);
    }

    /**
     * Fetch content from modules API
     *
     * @param moduleName    = Name of module
     * @param apiPath       = path of module
     * @param shouldReplace = whether the stored articles of the module are removed first
     * @return Observable of type Boolean based on status of fetch
     */
    public Single<Boolean> fetchContent(String moduleName, String apiPath, boolean shouldReplace) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        Intrinsics.checkParameterIsNotNull(apiPath, "apiPath");
        ContentApiService contentApiService = contentApi;
        if (contentApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        // The module name serves both as the API section requested and as the stream key the rows
        // are stored under.
        Single<ContentResponse> fetchContentNews = contentApiService.fetchContentNews(moduleName, buildQueryParams());
        return processResponse(fetchContentNews, moduleName, shouldReplace);
    }

    /**
     * Persists the articles of the response into the database
     *
     * @param responseObservable = response of the content API
     * @param moduleName         = name of the module
     * @param shouldReplace      = whether the stored articles of the module are removed first
     * @return = Observable of type Boolean which tells if anything was stored
     */
    protected final Single<Boolean> processResponse(Single<ContentResponse> responseObservable, final String moduleName, final boolean shouldReplace) {
        Intrinsics.checkParameterIsNotNull(responseObservable, "responseObservable");
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        // subscribeOn and observeOn both use io, so the network call and the database writes in
        // map stay off the main thread. doOnError sits before retryWhen, so handleAuthError sees
        // the error of every failed attempt, not only the last one. The timeout, in seconds from
        // getConfigLong(), bounds the whole retried sequence.
        Single result = responseObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                ContentRepository repository = ContentRepository.this;
                Intrinsics.checkExpressionValueIsNotNull(th, "it");
                BaseRepository.handleAuthError(repository, th);
            }
        }).retryWhen(new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) new Function() {
            @Override
            public final Object apply(Object obj) {
                return saveResponse((ContentResponse) obj);
            }

            // Returns false when the response yields no storable entity or the transaction throws
            // SQLException, and true once rows are written. Other exceptions from the conversion
            // or the DAOs surface as errors of the Single.
            private boolean saveResponse(ContentResponse response) {
                final List list = new ArrayList<>();
                Integer integer = 0;
                ContentResponse.Data data;
                ContentResponse.Data.Main main;
                Pagination pagination;
                // A missing level anywhere in data.main.pagination falls back to a Pagination
                // built from zeros, so every entity created below still receives a non-null
                // pagination.
                if (response == null || (data = response.getData()) == null || (main = data.getMain()) == null
                        || (pagination = main.getPagination()) == null) {
                    pagination = new Pagination(integer, integer, "");
                }
                Companion companion = ContentRepository.companion;
                Map map = ContentRepository.getNextPageMap();
                String streamName = moduleName;
                ContentResponse.Data mainData;
                ContentResponse.Data.Main mainSection;
                Boolean nextPage;
                // A null nextPage and a false nextPage both take the end_of_stream branch. Only
                // true keeps the response's pagination, for example nextPage true stores the
                // fetched pagination under moduleName.
                if (response != null && (mainData = response.getData()) != null && (mainSection = mainData.getMain()) != null) {
                    nextPage = mainSection.getNextPage();
                } else {
                    nextPage = null;
                }
                // A module without a next page is marked as finished
                map.put(streamName,
                        nextPage != null && response.getData().getMain().getNextPage().booleanValue() ? pagination
                        : new Pagination(integer, integer, "end_of_stream"));
                if (response != null) {
                    ContentResponse.Data ntkData = response.getData();
                    if (ntkData != null) {
                        ContentResponse.Data.Ntk ntk = ntkData.getNtk();
                        if (ntk != null) {
                            // _ntk items are stored under moduleName + "_ntk", so they can be read
                            // and deleted apart from the main stream. They enter the list ahead of
                            // the main items.
                            List<ContentResponse.Data.Ntk.StreamWithEditorialContent> stream = ntk.getStream();
                            if (stream != null) {
                                Iterable<ContentResponse.Data.Ntk.StreamWithEditorialContent> iterable = (Iterable) stream;
                                Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                for (ContentResponse.Data.Ntk.StreamWithEditorialContent content : iterable) {
                                    // Null entries, entries without editorial content, and items
                                    // the factory turns into null are all skipped.
                                    if ((content != null ? content.getEditorialContent() : null) != null) {
                                        NewsEntity.Factory factory = NewsEntity.FACTORY;
                                        Stream editorialContent = content.getEditorialContent();
                                        String ntkStreamName = moduleName + "_ntk";
                                        Stream.Content innerContent = content.getEditorialContent().getContent();
                                        NewsEntity entity = NewsEntity.Factory.fromCommonStream(editorialContent,
                                                ntkStreamName, innerContent != null ? innerContent.getContextType() : null, pagination);
                                        if (entity != null) {
                                            list.add(entity);
                                        }
                                    }
                                    collection.add(Unit.INSTANCE);
                                }
                            }
                        }
                    }
                }
                if (response != null) {
                    ContentResponse.Data streamData = response.getData();
                    if (streamData != null) {
                        ContentResponse.Data.Main streamMain = streamData.getMain();
                        if (streamMain != null) {
                            List<Stream> stream = streamMain.getStream();
                            if (stream != null) {
                                Iterable<Stream> iterable = (Iterable) stream;
                                Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                for (Stream item : iterable) {
                                    if (item != null) {
                                        NewsEntity.Factory factory = NewsEntity.FACTORY;
                                        String itemStreamName = moduleName;
                                        Stream.Content content = item.getContent();
                                        // Main items keep moduleName as their stream and get the
                                        // same pagination as the _ntk items.
                                        NewsEntity entity = NewsEntity.Factory.fromCommonStream(item,
                                                itemStreamName, content != null ? content.getContextType() : null, pagination);
                                        if (entity != null) {
                                            list.add(entity);
                                        }
                                    }
                                    collection.add(Unit.INSTANCE);
                                }
                            }
                        }
                    }
                }
                // Returning before the transaction means a response without items never deletes
                // stored articles, even when shouldReplace is true.
                if (list.isEmpty()) {
                    return false;
                }
                try {
                    // runInTransaction makes the deletes, the insert and the trim one unit. If any
                    // step throws, the transaction is rolled back and the old rows of both streams
                    // remain.
                    ContentRepository.this.getDatabase().runInTransaction(new Runnable() {
                        @Override
                        public final void run() {
                            if (shouldReplace) {
                                ContentRepository.this.getArticleDao().deleteArticlesByStream(moduleName);
                                ContentRepository.this.getArticleDao().deleteArticlesByStream(moduleName + "_ntk");
                            }
                            ContentRepository.this.getArticleDao().insertAll(list);
                            // trimArticles runs after the insert inside the same transaction, so
                            // it already sees the new rows.
                            ContentRepository.this.getArticleDao().trimArticles();
                        }
                    });
                } catch (SQLException e1) {
                    YCrashManager.logHandledException(e1);
                    return false;
                }
                return true;
            }
        }).doOnError(HandledErrorConsumer.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(result, "responseObservable\n     \u2026ion(it)\n                }");
        return result;
    }

    /**
     * Marks the entities that are bookmarked
     *
     * @param newsList = Flowable of the stored news entities
     * @return = Flowable of the same entities with their bookmark state set
     */
    protected final Flowable<List<NewsEntity>> markBookmarked(Flowable<List<NewsEntity>> newsList) {
        Intrinsics.checkParameterIsNotNull(newsList, "newsList");
        // For each emitted list the entity ids are collected and looked up with getExistingIds on
        // an io thread. BookmarkFilter then flags the matching entities in place and passes the
        // same list on. flatMap holds the list back until that lookup answers, and a list with no
        // bookmarked ids is still forwarded unchanged.
        Flowable result = newsList.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap((Function) new Function() {
            @Override
            public final Object apply(Object obj) {
                List list = (List) obj;
                Intrinsics.checkParameterIsNotNull(list, "entityList");
                List<NewsEntity> entities = list;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10));
                for (NewsEntity newsEntity : entities) {
                    arrayList.add(newsEntity.id);
                }
                BookmarkDao bookmarksDao = ContentRepository.this.bookmarkDao;
                if (bookmarksDao == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
                }
                return bookmarksDao.getExistingIds(arrayList).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).toFlowable().map(new BookmarkFilter(list));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(result, "newsList\n               \u2026      }\n                }");
        return result;
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order. Region and language are fixed. count
     * and caasEnabled come from the app config as strings, for example an initial fetch count of
     * 20 becomes "20" and true becomes "true". appId is read from the app id string resource.
     */
    public Map<String, String> buildQueryParams() {
        Map<String, String> linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("region", "US");
        linkedHashMap.put("lang", "en-US");
        linkedHashMap.put("count", String.valueOf(getYahooAppConfig().getInitialNewsFetchCount()));
        linkedHashMap.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "appContext.getString(R.string.YAHOO_APP_ID)");
        linkedHashMap.put("appId", string);
        return linkedHashMap;
    }

    /**
     * Builds a paging DataSource.Factory with Integer keys over the stored articles of one stream,
     * passing the configured news count to the DAO.
     */
    public final DataSource.Factory<Integer, NewsEntity> getNewsFactory(String newsStreamType) {
        Intrinsics.checkParameterIsNotNull(newsStreamType, "newsStreamType");
        ArticleDao dao = articleDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }
        return dao.getArticlesPaged(newsStreamType, getYahooAppConfig().getNewsCount());
    }

    /**
     * Clear cache.
     *
     * @param moduleName the module whose stored articles are removed
     */
    public final void clearCache(final String moduleName) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        // Fire-and-forget: the deletes run on an io thread after this method returns, and a
        // failure is only logged by CrashLogConsumer. Both the module's rows and its _ntk rows are
        // removed, and nextPageMap loses the pagination of every stream, not only moduleName's.
        Completable.fromAction(new Action() {
            @Override
            public final void run() {
                ContentRepository.this.getArticleDao().deleteArticlesByStream(moduleName);
                ContentRepository.this.getArticleDao().deleteArticlesByStream(moduleName + "_ntk");
                Companion companion = ContentRepository.companion;
                ContentRepository.getNextPageMap().clear();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(EmptyAction.INSTANCE, CrashLogConsumer.INSTANCE);
    }
}
