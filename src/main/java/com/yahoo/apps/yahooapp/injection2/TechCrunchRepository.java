/*
 * Fetches news streams, saved articles, topics, single articles and notification history from the
 * API service, stores the results in local database tables, and exposes each flow as an RxJava
 * Single or Flowable. Most flows share one shape: build a parameter map that starts with the app
 * id string resource, and subscribe and observe on the io scheduler. They then pass errors to
 * BaseRepository.handleAuthError, retry with RetryWithDelay, apply a timeout in seconds, and map
 * the response through a helper class that saves it and emits true or false. The static
 * paginationCache links fetchModuleContent calls: each stream save stores the next-page pagination
 * for its module, and the next call for that module sends it back unless the caller asks to clear.
 * The dao, preferences and api fields must be set before use, and their getters throw
 * UninitializedPropertyAccessException otherwise.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;

import com.yahoo.apps.yahooapp.AppResources;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.GqlVariables;
import com.yahoo.apps.yahooapp.model.remote.model.news.Main;
import com.yahoo.apps.yahooapp.model.remote.model.news.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchNotificationHistoryResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.model.remote.service.TechCrunchApiService;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.reactivestreams.Publisher;

/**
 * TechCrunchRepository. This returns tech crunch stream
 */
public final class TechCrunchRepository extends BasePrefetcher {

    /**
     * Set from outside before notification history is saved; read through getNotificationDao,
     * which throws while it is still null.
     */
    public NotificationDao notificationDao;

    /**
     * Used by getCachedNews to mark rows as bookmarked and by isBookmarkedArticle for the bookmark
     * count; each reader throws UninitializedPropertyAccessException while it is null.
     */
    public BookmarkDao bookmarksDao;

    /**
     * ArticleSaveFunction reads this field directly to write each saved article as a bookmark.
     */
    public BookmarksRepository bookmarksRepository;

    /**
     * throwUninitializedPropertyAccessException always throws, so whenever this getter returns
     * normally the value is non-null; the same holds for getApi and getSharedPreferences.
     */
    public final NotificationDao getNotificationDao() {
        NotificationDao notificationDao = this.notificationDao;
        if (notificationDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationDao");
        }
        return notificationDao;
    }

    /**
     * Backs every request except fetchTopics; the api field is set separately from the constructor
     * argument.
     */
    protected final TechCrunchApiService getApi() {
        TechCrunchApiService api = this.api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        return api;
    }

    /**
     * Both save functions write the extracrunch membership flag through the editor of these
     * preferences.
     */
    public final SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = this.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        return sharedPreferences;
    }

    /**
     * The constructor argument is checked non-null and kept only for fetchTopics; the api field is
     * not assigned here.
     */
    public TechCrunchRepository(TechCrunchApiService techCrunchApiService) {
        super();
        Intrinsics.checkParameterIsNotNull(techCrunchApiService, "techCrunchApiService");
        this.techCrunchApiService = techCrunchApiService;
    }

    private final TechCrunchApiService techCrunchApiService;

    /**
     * Set from outside; getApi throws until it is.
     */
    protected TechCrunchApiService api;

    /**
     * SharedPreferences instance.
     */
    public SharedPreferences sharedPreferences;

    /**
     * Static bridge that lets BookmarkFetchFunction use the private buildUuidParams; the map holds
     * the app id and the uuids string as given.
     */
    public static final Map uuidParamsOf(TechCrunchRepository repository, String uuids) {
        return repository.buildUuidParams(uuids);
    }

    /**
     * Returns the live static map, not a copy, so moduleClear's clear and StreamSaveFunction's
     * puts act on the same entries that fetchModuleContent reads.
     */
    public static final Map getPaginationCache() {
        return paginationCache;
    }

    /**
     * Observable to get cached news.
     * @param newsTypeStream news content type for the feed
     * @return A combined flow to retrieve cached news
     */
    public final Flowable<List<NewsEntity>> getCachedNews(String newsTypeStream) {
        // A null argument throws here before any dao query is built.
        Intrinsics.checkParameterIsNotNull(newsTypeStream, "newsTypeStream");
        NewsEntity.Factory factory = NewsEntity.FACTORY;
        // The "_ntk" suffix matches the stream name StreamSaveFunction gives to ntk rows, so this
        // source holds the ntk entries saved for this module.
        Flowable<List<NewsEntity>> ntkSource = getDao().getNewsByType(newsTypeStream + "_ntk");
        BookmarkDao ntkBookmarksDao = this.bookmarksDao;
        if (ntkBookmarksDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
        }
        // Each source passes through markBookmarked with the bookmarks dao, which is read and
        // checked once for each of the two sources.
        Flowable ntkNews = NewsEntity.Factory.markBookmarked(ntkSource, ntkBookmarksDao);
        NewsEntity.Factory factory2 = NewsEntity.FACTORY;
        Flowable<List<NewsEntity>> streamSource = getDao().getNewsByType(newsTypeStream);
        BookmarkDao streamBookmarksDao = this.bookmarksDao;
        if (streamBookmarksDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
        }
        Publisher streamNews = (Publisher) NewsEntity.Factory.markBookmarked(streamSource, streamBookmarksDao);
        // zip waits for one list from each source and pairs them in order, and the combined list
        // puts every ntk entry before the stream entries. Example: ntk [a] and stream [b, c] give
        // [a, b, c].
        Flowable zipped = Flowable.zip(ntkNews, streamNews, (BiFunction) ZipNewsListsFunction.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(zipped, "NewsEntity.getContentNew\u2026> ntkNews + streamNews })");
        return zipped;
    }

    /**
     * Observable for saved article stream.
     * @param moduleName the module name
     * @return true when saved articles were stored
     */
    public final Single<Boolean> fetchSavedArticles(String moduleName) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        TechCrunchApiService api = getApi();
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        // The app id comes from a string resource; every request map in this class starts with it.
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        Context context = getAppContext();
        Intrinsics.checkParameterIsNotNull(context, "context");
        List list = (List) new ArrayList();
        // Opens the "techcrunch" preferences file in mode 0, which is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("techcrunch", 0);
        SharedPreferences preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // The saved_articles string takes priority: when it is non-empty, the legacy list in the
        // component preferences is never read.
        String savedArticles = sharedPreferences.getString("saved_articles", "");
        if (savedArticles == null) {
            savedArticles = "";
        }

        if (savedArticles != null) {
            String source = savedArticles;
            boolean hasSavedArticles = false;
            if (source.length() > 0) {
                hasSavedArticles = true;
            }

            if (hasSavedArticles) {
                Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "tcSharedPreferences");
                // migrateSavedArticles yields the uuid list sent below, and receives both
                // preference objects along with the stored string.
                list = AppUtils.Helpers.migrateSavedArticles(sharedPreferences, preferences, source);
            } else {
                // When both saved_articles and this legacy entry are empty, list stays empty and
                // uuids is sent as an empty string.
                String legacyArticles = preferences.getString("legacy_saved_remaining_articles_list", "");
                if (legacyArticles != null) {
                    String legacySource = legacyArticles;
                    boolean hasLegacyArticles = false;
                    if (legacySource.length() > 0) {
                        hasLegacyArticles = true;
                    }

                    if (hasLegacyArticles) {
                        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "tcSharedPreferences");
                        list = AppUtils.Helpers.migrateSavedArticles(sharedPreferences, preferences, legacyArticles);
                    }
                }

            }
        }

        // joinToString with limit -1 never truncates, so "..." is never appended, and the regex
        // then strips all whitespace. Example: [u1, u2] joins to "u1, u2" and is sent as "u1,u2".
        String join = CollectionsKt.joinToString((Iterable) list, ", ", "", "", -1, "...", null);
        map.put("uuids", new kotlin.text.Regex("\\s").replace((CharSequence) join, ""));
        // There is no retryWhen here: the request is tried once, handleAuthError sees its error,
        // and the timeout covers the request before the save. ArticleSaveFunction then runs on an
        // io thread and emits true only when articles were built and inserted.
        Single u = api.fetchContentByUUIDOrUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) new ReportErrorConsumerForFetch(this))
                .timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) new ArticleSaveFunction(this, moduleName))
                .doOnError((Consumer) LogErrorConsumerForArticle.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(u, "responseObservable\n     \u2026ion(it)\n                }");
        return u;
    }

    /**
     * Observable for news stream with category.
     * @param repository repository to fetch with
     * @param moduleName requested category
     * @param shouldClearExisting should clear the news from the newsDAO
     * @return true when stream news were stored
     */
    public static Single fetchModuleContent(TechCrunchRepository repository, String moduleName,
                                           boolean shouldClearExisting) {
        // Static entry point that supplies EmptyList.INSTANCE as the topics list. Only the for_you and
        // topic_stream modules read topics.
        return repository.fetchModuleContent(moduleName, shouldClearExisting, (List) EmptyList.INSTANCE);
    }

    /**
     * Observable for news stream with category.
     * @param moduleName requested category
     * @param shouldClearExisting should clear the news from the newsDAO
     * @param topics topics for the FYT stream
     * @return true when stream news were stored
     */
    public final Single<Boolean> fetchModuleContent(String moduleName,
                                                   boolean shouldClearExisting,
                                                   List<String> topics) {
        // Both arguments are checked non-null; an empty topics list is accepted.
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        Intrinsics.checkParameterIsNotNull(topics, "topics");
        Single u;
        TechCrunchApiService api;
        // A cached pagination means an earlier call for this module saved a page, so this call
        // asks for the following page; a null entry or shouldClearExisting restarts from the first
        // page.
        TechCrunchStreamResponse.Data.Main.Pagination pagination = paginationCache.get(moduleName);
        if (pagination == null || shouldClearExisting) {
            // Picks the endpoint by module name. for_you and topic_stream use the topics endpoint
            // with the sorted topics, and extracrunch uses its own endpoint. Any other name,
            // including one whose hash matches a case but whose equals check fails, uses
            // fetchContentNews with the feed params.
            switch (moduleName.hashCode()) {
                case -677837911:
                    if (moduleName.equals("for_you")) {
                        api = getApi();
                        u = api.fetchForYouNews(buildTopicsParams(topics));
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams());
                    break;
                case 1412766864:
                    if (moduleName.equals("topic_stream")) {
                        api = getApi();
                        u = api.fetchForYouNews(buildTopicsParams(topics));
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams());
                    break;
                case 1821990333:
                    if (moduleName.equals("extracrunch")) {
                        api = getApi();
                        u = api.fetchExtraCrunchContentNews(buildFeedParams());
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams());
                    break;
                default:
                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams());
                    break;
            }
        } else {
            // The next-page body carries only the uuids of the cached pagination, nested in the
            // request body models.
            ContentPaginationRequestBody body = new ContentPaginationRequestBody(new GqlVariables(new Main(new Pagination(pagination.getUuids()))));
            // Same endpoint choice as the first-page branch, with the body added to each call.
            switch (moduleName.hashCode()) {
                case -677837911:
                    if (moduleName.equals("for_you")) {
                        api = getApi();
                        u = api.fetchForYouNews(buildTopicsParams(topics), body);
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams(), body);
                    break;
                case 1412766864:
                    if (moduleName.equals("topic_stream")) {
                        api = getApi();
                        u = api.fetchForYouNews(buildTopicsParams(topics), body);
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams(), body);
                    break;
                case 1821990333:
                    if (moduleName.equals("extracrunch")) {
                        api = getApi();
                        u = api.fetchExtraCrunchContentNews(buildFeedParams(), body);
                        break;
                    }

                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams(), body);
                    break;
                default:
                    api = getApi();
                    u = api.fetchContentNews(buildFeedParams(), body);
                    break;
            }
        }

        // Order matters here. doOnError before retryWhen sends each failed attempt to
        // handleAuthError, the timeout then bounds the whole retried request, and the save map
        // runs only on success. shouldClearExisting is forwarded so a restart can replace the
        // module's stored rows in the same transaction as the insert. Errors from any step,
        // including saving, reach LogErrorConsumerForStream.
        u = u.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) new ReportErrorConsumer(this))
                .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
                .timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) new StreamSaveFunction(this, moduleName, shouldClearExisting))
                .doOnError((Consumer) LogErrorConsumerForStream.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(u, "responseObservable\n     \u2026ion(it)\n                }");
        return u;
    }

    /**
     * Observable to get topics list for ForYou.
     * @return List of topics parsed from JSON
     */
    public final Single<List<TechCrunchForYouTopicsResponse.Topic>> fetchTopics() {
        // Uses the constructor's service rather than getApi, so this works even before the api
        // field is set.
        TechCrunchApiService api = techCrunchApiService;
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        // TopicsListFunction turns a missing or empty topics list into an empty list, so the
        // Single always emits a list.
        Single u = api.fetchForYouTopics(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) new Consumer() {
                    // Placed before retryWhen, so each failed attempt is reported, as in
                    // fetchModuleContent.
                    @Override
                    public final void accept(Object value) {
                        Throwable t = (Throwable) value;
                        TechCrunchRepository repository = TechCrunchRepository.this;
                        Intrinsics.checkExpressionValueIsNotNull(t, "it");
                        BaseRepository.handleAuthError(repository, t);
                    }
                })
                .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
                .timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) TopicsListFunction.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(u, "techCrunchApiService.fet\u2026.topics\n                }");
        return u;
    }

    /**
     * Remove saved news.
     * @param moduleName module name
     */
    public final void moduleClear(final String moduleName) {
        // A null module name throws here, on the caller's thread, before anything is scheduled.
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        // Runs the deletes on an io thread and returns at once; callers get no signal when it
        // finishes, and errors go only to the error consumer.
        Completable.fromAction((Action) (new Action() {
            @Override
            public final void run() {
                // Deletes both the module's rows and its "_ntk" rows, the two stream names
                // StreamSaveFunction writes.
                getDao().deleteArticlesByStream(moduleName);
                getDao().deleteArticlesByStream(moduleName + "_ntk");
                // Clears the whole pagination cache, so every module's next fetchModuleContent
                // call starts from its first page, not only this module's.
                getPaginationCache().clear();
            }
        })).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe((Action) EmptyAction.INSTANCE, (Consumer) LogErrorConsumer.INSTANCE);
    }

    /**
     * Fetches a single article by its url.
     * @param url article url
     * @return the article as a news entity
     */
    public final Single<NewsEntity> fetchArticleByUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        TechCrunchApiService api = getApi();
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        // Only the app id and the url are sent, through the same endpoint that takes uuids
        // elsewhere.
        map.put("url", url);
        // Here retryWhen comes before doOnError, so handleAuthError sees only the error left after
        // the last retry. SingleArticleFunction then emits the entity of the last article that has
        // content.
        Single u = api.fetchContentByUUIDOrUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
                .doOnError((Consumer) new Consumer() {
                    @Override
                    public final void accept(Object value) {
                        Throwable t = (Throwable) value;
                        TechCrunchRepository repository = TechCrunchRepository.this;
                        Intrinsics.checkExpressionValueIsNotNull(t, "it");
                        BaseRepository.handleAuthError(repository, t);
                    }
                })
                .timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) SingleArticleFunction.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(u, "api.fetchContentByUUIDOr\u2026sEntity\n                }");
        return u;
    }

    /**
     * Overrides the base prefetcher. It fetches one article by uuid, stores it as
     * "news_prefetch_article" and prefetches its image, as a fire-and-forget subscription with no
     * timeout.
     */
    @Override
    public final void prefetchCategory(String uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        TechCrunchApiService api = getApi();
        // Retries come before doOnError, so handleAuthError sees only the final error;
        // NoOpConsumer ignores the result and PrefetchErrorConsumer reports failures.
        api.fetchContentByUUIDOrUrl(this.buildUuidParams(uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retryWhen((Function) (new RetryWithDelay(this.getConfigInt(), this.getConfigTimeoutMillis())))
                .doOnError((Consumer) (new Consumer() {
                    @Override
                    public final void accept(Object value) {
                        Throwable t = (Throwable) value;
                        TechCrunchRepository repository = TechCrunchRepository.this;
                        Intrinsics.checkExpressionValueIsNotNull(t, "it");
                        BaseRepository.handleAuthError(repository, t);
                    }
                }))
                .map((Function) (new Function() {
                    @Override
                    public final Object apply(Object value) {
                        TechCrunchArticleByUUIDOrUrlResponse response = (TechCrunchArticleByUUIDOrUrlResponse) value;
                        if (response != null) {
                            TechCrunchArticleByUUIDOrUrlResponse.Data data = response.getData();
                            if (data != null) {
                                List<TechCrunchArticleByUUIDOrUrlResponse.Data.Main> mainList = data.getMain();
                                if (mainList != null) {
                                    // Only the first article is used, and getOrNull gives null for
                                    // an empty list, so nothing is stored.
                                    TechCrunchArticleByUUIDOrUrlResponse.Data.Main article = CollectionsKt.getOrNull(mainList, 0);
                                    if (article != null) {
                                        NewsEntity entity;
                                        if (article.getContent() != null) {
                                            TechCrunchArticleByUUIDOrUrlResponse.Data.Main.Content content = article.getContent();
                                            // isBookmarked is passed as false, since this path
                                            // does not look up bookmarks.
                                            entity = NewsEntity.Factory.fromTechCrunchArticleMain(article, "news_prefetch_article",
                                                    content != null ? content.getContextType() : null, false);
                                        } else {
                                            entity = null;
                                        }

                                        if (entity != null) {
                                            // storeNewsEntity and prefetchCoverImage are
                                            // inherited, and both receive the class name as a tag.
                                            storeNewsEntity("TechCrunchRepository", entity, "news_prefetch_article");
                                            // TextUtils.isEmpty treats null and "" alike, so no
                                            // image prefetch starts without an image url.
                                            if (!TextUtils.isEmpty((CharSequence) entity.imageUrl)) {
                                                prefetchCoverImage("TechCrunchRepository", entity.imageUrl);
                                            }

                                            return Unit.INSTANCE;
                                        }
                                    }
                                }
                            }
                        }

                        // Reached whenever any link from the response down to the first article's
                        // content or entity is missing.
                        return null;
                    }
                }))
                .subscribe((Consumer) NoOpConsumer.INSTANCE, (Consumer) PrefetchErrorConsumer.INSTANCE);
    }

    /**
     * Observable to fetch and save notification history.
     * @return true when notifications were stored
     */
    public final Flowable<Boolean> fetchNotificationHistory() {
        TechCrunchApiService api = getApi();
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        // numDays comes from the config store and defaults to "7" when the key is absent; it is
        // sent as a string.
        String historyDays = getYahooAppConfig().configStore.getString("key_techcrunch_android_notification_history_days", "7");
        Intrinsics.checkExpressionValueIsNotNull((Object) historyDays, "yahooAppConfig.getTechCr\u2026NotificationHistoryDays()");
        map.put("numDays", historyDays);
        // The Single becomes a Flowable to match the return type. The rest mirrors
        // fetchModuleContent: report each failed attempt, retry, time out in seconds, then save.
        Flowable g = api.fetchNotificationHistory(map).toFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError((Consumer) (new Consumer() {
                    @Override
                    public final void accept(Object value) {
                        Throwable t = (Throwable) value;
                        TechCrunchRepository repository = TechCrunchRepository.this;
                        Intrinsics.checkExpressionValueIsNotNull(t, "it");
                        BaseRepository.handleAuthError(repository, t);
                    }
                }))
                .retryWhen((Function) (new RetryWithDelay(this.getConfigInt(), this.getConfigTimeoutMillis())))
                .timeout(this.getConfigLong(), TimeUnit.SECONDS)
                .map((Function) (new Function() {
                    @Override
                    public final Object apply(Object value) {
                        // this here is the anonymous Function, whose private saveNotifications
                        // does the work.
                        return this.saveNotifications((TechCrunchNotificationHistoryResponse) value);
                    }

                    // Builds one entity per stream item, then replaces the stored notifications in
                    // one transaction. It returns false without touching the table when the
                    // response yields no items.
                    private boolean saveNotifications(TechCrunchNotificationHistoryResponse it) {
                        List notifications = (List) (new ArrayList());
                        if (it != null) {
                            TechCrunchNotificationHistoryResponse.Data data = it.getData();
                            if (data != null) {
                                TechCrunchNotificationHistoryResponse.Data.Main main = data.getMain();
                                if (main != null) {
                                    List<TechCrunchNotificationHistoryResponse.Data.Main.Stream> streams = main.getStream();
                                    if (streams != null) {
                                        Iterable<TechCrunchNotificationHistoryResponse.Data.Main.Stream> iterable = streams;
                                        Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10)));
                                        for (TechCrunchNotificationHistoryResponse.Data.Main.Stream item : iterable) {
                                            // contentId stays null unless the item has a content
                                            // id, which is then serialized with toJson.
                                            String contentId = null;
                                            TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content typeContent;
                                            String notificationType;
                                            // Each field falls back on its own: a null item or
                                            // content gives a null type, empty title, summary and
                                            // category, and pubDate 0. Even a null item still
                                            // produces an entity.
                                            if (item != null && (typeContent = item.getContent()) != null) {
                                                notificationType = typeContent.getNotificationType();
                                            } else {
                                                notificationType = null;
                                            }

                                            TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content titleContent;
                                            String title;
                                            if (item == null || (titleContent = item.getContent()) == null
                                                    || (title = titleContent.getTitle()) == null) {
                                                title = "";
                                            }

                                            TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content summaryContent;
                                            String summary;
                                            if (item == null || (summaryContent = item.getContent()) == null
                                                    || (summary = summaryContent.getSummary()) == null) {
                                                summary = "";
                                            }

                                            TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content dateContent;
                                            Long pubDate;
                                            long pubDateValue;
                                            if (item != null && (dateContent = item.getContent()) != null
                                                    && (pubDate = dateContent.getPubDate()) != null) {
                                                pubDateValue = pubDate;
                                            } else {
                                                pubDateValue = 0L;
                                            }

                                            if (item != null) {
                                                TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content idContent = item.getContent();
                                                if (idContent != null) {
                                                    String id = idContent.getId();
                                                    if (id != null) {
                                                        contentId = TechCrunchNotificationHistoryResponse.Companion.toJson(id);
                                                    }
                                                }
                                            }

                                            TechCrunchNotificationHistoryResponse.Data.Main.Stream.Content categoryContent;
                                            String techcrunchCategory;
                                            if (item == null || (categoryContent = item.getContent()) == null
                                                    || (techcrunchCategory = categoryContent.getTechcrunchCategory()) == null) {
                                                techcrunchCategory = "";
                                            }

                                            // The fourth constructor argument is null and the
                                            // seventh an empty string for every notification.
                                            results.add(notifications.add(new NotificationCenterEntity(notificationType, title, summary,
                                                    null, Long.valueOf(pubDateValue), contentId, "", techcrunchCategory)));
                                        }
                                    }
                                }
                            }
                        }

                        // Example: a response with no stream list returns false, and the old
                        // notifications remain.
                        if (notifications.isEmpty()) {
                            return false;
                        } else {
                            try {
                                // Clear and insert commit together only when
                                // setTransactionSuccessful is reached. endTransaction in finally
                                // runs in every case, so after an SQLException the clear is not
                                // committed.
                                getDatabase().beginTransaction();
                                getNotificationDao().clearNotifications();
                                NotificationDao dao = getNotificationDao();
                                // Keep only the first notification for each content
                                HashSet seenContents = new HashSet();
                                ArrayList distinctNotifications = new ArrayList();
                                for (Object element : (Iterable) notifications) {
                                    // HashSet.add returns false for a content already seen, so
                                    // later duplicates are dropped, and null content counts as one
                                    // key too. Example: contents x, y, x insert only the first two
                                    // entities.
                                    if (seenContents.add(((NotificationCenterEntity) element).content)) {
                                        distinctNotifications.add(element);
                                    }
                                }

                                dao.insertNotifications((List) distinctNotifications);
                                getDatabase().setTransactionSuccessful();
                            } catch (SQLException exception) {
                                // Only SQLException is caught here; other errors leave the map and
                                // reach LogErrorConsumerForNotifications.
                                YCrashManager.logHandledException((Throwable) exception);
                                return false;
                            } finally {
                                getDatabase().endTransaction();
                            }

                            // true is returned after the commit, even when duplicates left fewer
                            // rows than items.
                            return true;
                        }
                    }
                })).doOnError((Consumer) LogErrorConsumerForNotifications.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(g, "api.fetchNotificationHis\u2026ion(it)\n                }");
        return g;
    }

    /**
     * Builds the query params for the feed requests.
     *
     * @return key value map of the feed params.
     */
    private Map<String, String> buildFeedParams() {
        // region and lang are fixed; count and caasEnabled come from the app config as strings,
        // and LinkedHashMap keeps the order in which they are put.
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        map.put("region", "US");
        map.put("lang", "en-US");
        map.put("count", String.valueOf(getYahooAppConfig().getNewsCount()));
        map.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        return map;
    }

    /**
     * For a given uuid, build uuid params.
     *
     * @return string key value pair of params with given uuid.
     */
    private Map<String, String> buildUuidParams(String uuids) {
        // Used by BookmarkFetchFunction through uuidParamsOf and by prefetchCategory; the uuids
        // string is put in as given, without splitting or trimming.
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        map.put("uuids", uuids);
        return map;
    }

    /**
     * Create string key value params pair from topics parameter
     *
     * @return {Map<String, String>} key value pair of params.
     */
    private Map<String, String> buildTopicsParams(List<String> topics) {
        Map<String, String> map = (Map<String, String>) new LinkedHashMap<String, String>();
        String appId = getAppContext().getString(AppResources.StringIds.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) appId, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", appId);
        // Sorts topics with TopicComparator, then turns the list's toString form into a plain
        // comma list. Example: [sports, ai] sorts to "[ai, sports]", loses its brackets and
        // becomes "ai,sports".
        CharSequence sortedTopics = (CharSequence) CollectionsKt.sortedWith((Iterable) topics, (Comparator) (new TopicComparator())).toString();
        map.put("topics", StringsKt.replace(new kotlin.text.Regex("[\\[\\]]").replace(sortedTopics, ""), ", ", ",", false));
        return map;
    }

    /**
     * Checks the bookmark count for the uuid, then fetches the article.
     *
     * @return Single of the article newsEntity.
     */
    public static final Single isBookmarkedArticle(TechCrunchRepository repository, String uuid, String newsType) {
        // Static so PrefetchChoiceFunction can call it with a repository; it throws
        // UninitializedPropertyAccessException when bookmarksDao is not set.
        BookmarkDao bookmarksDao = repository.bookmarksDao;
        if (bookmarksDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
        }

        // Reads the bookmark count from the dao, retries it and reports the error left after
        // retries, then flatMaps into BookmarkFetchFunction. That function fetches the article and
        // marks it bookmarked when the count is positive. No timeout is applied on this path.
        Single u = bookmarksDao.isBookmarked(uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .retryWhen((Function) (new RetryWithDelay(repository.getConfigInt(), repository.getConfigTimeoutMillis())))
                .doOnError((Consumer) (new ReportErrorConsumerForBookmark(repository)))
                .flatMap((Function) (new BookmarkFetchFunction(repository, uuid, newsType)));
        Intrinsics.checkExpressionValueIsNotNull(u, "bookmarksDao.isBookmarke\u2026      }\n                }");
        return u;
    }

    /**
     * Companion holder created in the static block; it has no members besides its constructors.
     */
    public static final TechCrunchRepository.Companion COMPANION;

    // Pagination of the next page, per module
    private static Map<String, TechCrunchStreamResponse.Data.Main.Pagination> paginationCache;

    static {
        COMPANION = new TechCrunchRepository.Companion((byte) 0);
        // Created once when the class loads and shared by every repository instance; LinkedHashMap
        // keeps modules in insertion order.
        paginationCache = (Map<String, TechCrunchStreamResponse.Data.Main.Pagination>) (new LinkedHashMap());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; it only selects this constructor, which delegates to the
         * private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
