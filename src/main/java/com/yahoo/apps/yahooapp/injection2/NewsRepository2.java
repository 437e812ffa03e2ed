/*
 * Repository for news articles. It builds the query maps for the news, personalized, topic and
 * single-content endpoints, reads article streams back from the local DAO, and starts remote
 * fetches whose reactive steps are split across the small Function and Consumer classes of this
 * package. getBookmarkedNews chains the stored bookmarks into NewsFetcher, and fetchPostFromUrl
 * chains a URL lookup into PostFromUrlFetcher. prefetchCategory fires a request whose result is
 * only written to the database. Remote calls subscribe and observe on the io scheduler, and the
 * public DAO and service fields must be assigned before any of these calls.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.text.TextUtils;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResult;
import com.yahoo.apps.yahooapp.model.remote.service.NewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.PersonalizedNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicNewsApiService;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class NewsRepository2 extends BasePrefetcher {

    public static final ConstructorMarker COMPANION = new ConstructorMarker((byte) 0);

    private static final String PARAM_APP_ID = "appId";
    private static final String REGION_US = "US";
    private static final String LANGUAGE_CODE_EN_US = "en-US";

    private static final String PARAM_REGION = "region";
    private static final String PARAM_LANG = "lang";
    private static final String PARAM_COUNT = "count";
    private static final String PARAM_NEWSROOM_OTT = "enableNewsroomOTT";
    private static final String PARAM_NEWSROOM_LIVE_VIDEO = "enableLiveVideo";
    private static final String PARAM_FEATURES = "features";
    private static final String PARAM_CAAS = "caasEnabled";
    private static final String FEATURES_TO_KEEP = "removetopvideo";

    private static final String VERTICAL_VIDEO = "includeVerticalVideo";
    private static final String PARAM_URL = "url";

    /**
     * Not assigned anywhere in this class; bookmarksDao supplies both the full bookmark list and
     * the per-id bookmark counts used by the fetch helpers.
     */
    public BookmarkDao bookmarksDao;
    public NewsApiService api;
    public PersonalizedNewsApiService personalizedApi;
    public TopicNewsApiService topicNewsApi;

    /**
     * Static bridge that lets helper classes such as SingleArticleFetcher reach the private
     * buildContentParams.
     */
    public static final Map<String, String> getContentParams(NewsRepository2 repository, String contentId) {
        return repository.buildContentParams(contentId);
    }

    public final NewsApiService getApi() {
        return api;
    }

    /**
     * Looks up a post by its URL and resolves it to a NewsEntity. The response goes to
     * PostFromUrlFetcher, which counts the matching bookmarks and maps the first result to an
     * entity tagged with the news_single_article stream.
     */
    public final Single<NewsEntity> fetchPostFromUrl(String url) {
        // Uses the same CaaS flag, app id and features values as buildContentParams, but is keyed
        // by url instead of contentId.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PARAM_URL, url);
        params.put(PARAM_CAAS, String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put(PARAM_APP_ID, string);
        params.put(PARAM_FEATURES, FEATURES_TO_KEEP);
        return api.fetchSinglePostFromUrl(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new PostFromUrlFetcher(this));
    }

    @Override
    public final void prefetchCategory(final String uuid) {
        api.fetchSingleNewsArticle(buildContentParams(uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public final Object apply(Object obj) {
                        NewsResponse newsResponse = (NewsResponse) obj;
                        NewsItems items = newsResponse.getItems();
                        NewsEntity entity = null;
                        List<NewsResult> result = items != null ? items.getResult() : null;
                        // A missing items block, a null result list and an empty list all end in
                        // the logged "Cannot retrieve content" exception; a first result that is
                        // not a post is logged as an unexpected type instead.
                        if (result != null && !result.isEmpty()) {
                            NewsResult article = CollectionsKt.getOrNull(result, 0);
                            if (article != null) {
                                String type = article.getType();
                                // 3446944 is the hash code of "post"
                                if (type == null || type.hashCode() != 3446944 || !type.equals("post")) {
                                    YCrashManager.logHandledException(new Exception("Unexpected news type " + article.getType()));
                                } else {
                                    // Prefetched articles go under the news_prefetch_article
                                    // stream and are never flagged as bookmarked.
                                    entity = NewsEntity.Factory.fromNewsContent(article.getContent(), "news_prefetch_article", article.getContextType(), false);
                                }
                                if (entity != null) {
                                    NewsRepository2.this.storeNewsEntity("NewsRepository", entity, "news_prefetch_article");
                                    if (!TextUtils.isEmpty(entity.imageUrl)) {
                                        NewsRepository2.this.prefetchCoverImage("NewsRepository", entity.imageUrl);
                                    }
                                }
                            }
                        } else {
                            YCrashManager.logHandledException(new Exception("Cannot retrieve content for news id " + uuid));
                        }
                        // The map result carries no data; Unit is returned because an RxJava map
                        // step cannot emit null.
                        return Unit.INSTANCE;
                    }
                })
                .subscribe(
                        NoOpConsumer.Instance, PrefetchErrorLogger.Instance
                );
    }

    /**
     * All three streams read through the same DAO query and differ only in the configured count
     * and the stream key; the personalized stream reuses the substream count.
     */
    public final Flowable<List<NewsEntity>> getMainStream() {
        return getDao().getArticles(getYahooAppConfig().getMainStreamCount(), "news_main_stream");
    }

    public final Flowable<List<NewsEntity>> getSubStream() {
        return getDao().getArticles(getYahooAppConfig().getSubStreamCount(), "news_substream");
    }

    public final Flowable<List<NewsEntity>> getPersonalizedStream() {
        return getDao().getArticles(getYahooAppConfig().getSubStreamCount(), "personalized_news");
    }

    /**
     * Query map for a single article. LinkedHashMap keeps insertion order, so the parameters come
     * out as contentId, caasEnabled, appId, features.
     */
    private Map<String, String> buildContentParams(String contentId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("contentId", contentId);
        params.put(PARAM_CAAS, String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put(PARAM_APP_ID, string);
        params.put(PARAM_FEATURES, FEATURES_TO_KEEP);
        return params;
    }

    /**
     * Reads all bookmarks, reports errors to handleAuthError, then passes the list to NewsFetcher.
     * existingIds is always empty here, so NewsFetcher takes the plain news endpoint. The returned
     * Single emits the Boolean produced by NewsResponsePersister.
     */
    public static Single getBookmarkedNews(NewsRepository2 repository, String contentType, String category) {
        List<String> existingIds = CollectionsKt.emptyList();
        Single request = repository.bookmarksDao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(new BookmarkErrorHandler(repository))
                .flatMap(new NewsFetcher(repository, existingIds, contentType, category));
        return request;
    }

    /**
     * Full parameter set for the main news request. The three preference-backed flags default to
     * newsroom OTT enabled, live video disabled and vertical video disabled when the preference
     * was never written. Every value is sent in its string form; for example a fetch count of 20
     * becomes "20".
     */
    public static final Map<String, String> getNewsParams(NewsRepository2 repository) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PARAM_REGION, REGION_US);
        params.put(PARAM_LANG, LANGUAGE_CODE_EN_US);
        params.put(PARAM_COUNT, String.valueOf(repository.getYahooAppConfig().getFetchCount()));
        params.put(PARAM_NEWSROOM_OTT, String.valueOf(repository.getYahooAppConfig().preferences.getBoolean("key_news_enable_newsroom", true)));
        params.put(PARAM_NEWSROOM_LIVE_VIDEO, String.valueOf(repository.getYahooAppConfig().preferences.getBoolean("key_news_enable_live_video", false)));
        params.put(VERTICAL_VIDEO, String.valueOf(repository.getYahooAppConfig().preferences.getBoolean("key_news_include_vertical_video", false)));
        params.put(PARAM_CAAS, String.valueOf(repository.getYahooAppConfig().isCaasEnabled()));
        String string = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put(PARAM_APP_ID, string);
        params.put(PARAM_FEATURES, FEATURES_TO_KEEP);
        return params;
    }

    /**
     * The personalized and topic requests carry only count and appId in the query. Region,
     * language and feature flags are left out, and the ids or the topic travel in the request body
     * instead.
     */
    public static final Map<String, String> getPersonalizedParams(NewsRepository2 repository) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PARAM_COUNT, String.valueOf(repository.getYahooAppConfig().getFetchCount()));
        String string = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put(PARAM_APP_ID, string);
        return params;
    }

    public static final Map<String, String> getTopicParams(NewsRepository2 repository) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put(PARAM_COUNT, String.valueOf(repository.getYahooAppConfig().getFetchCount()));
        String string = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put(PARAM_APP_ID, string);
        return params;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {}

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
