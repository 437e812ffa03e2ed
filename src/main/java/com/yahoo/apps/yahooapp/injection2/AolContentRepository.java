/*
 * Keeps a local copy of an AOL content stream and serves it with bookmark flags. loadCachedNews
 * reads the stored rows for the "aol_content_stream" stream. For every list it emits, it asks the
 * bookmark DAO which of those ids are bookmarked and sets the flag on them before passing the list
 * on. refreshNews fetches the remote feed, turns its first content block into NewsEntity rows and
 * swaps them into the database in one transaction. The dao, api and bookmarksDao fields are
 * assigned after construction and must be set before these methods run.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.aol.AolContentResponse;
import com.yahoo.apps.yahooapp.model.remote.service.AolApiService;
import com.yahoo.apps.yahooapp.util.AppUtils;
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
import kotlin.text.StringsKt;

public final class AolContentRepository extends BaseRepository {

    public static final AolContentRepository.Companion companion = new AolContentRepository.Companion((byte) 0);

    /**
     * Assigned from outside after construction; getDao and loadCachedNews throw Kotlin's
     * UninitializedPropertyAccessException while it is still null.
     */
    public ArticleDao dao;

    /**
     * refreshNews throws the same uninitialized-property exception as getDao if this is still null
     * when it is called.
     */
    protected AolApiService api;

    /**
     * Read by BookmarkStatusMapper through its repository reference when a cached list is emitted,
     * so it must be set by then, not only by the time loadCachedNews is called.
     */
    public BookmarkDao bookmarksDao;

    public final ArticleDao getDao() {
        ArticleDao articleDao = this.dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }

        return articleDao;
    }

    public final Flowable<List<NewsEntity>> loadCachedNews() {
        ArticleDao articleDao = this.dao;
        if (articleDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dao");
        }

        // The query is capped at the configured news limit and filtered to the
        // "aol_content_stream" stream. Both subscribeOn and observeOn use the io scheduler, so the
        // read, the bookmark lookup and delivery to the subscriber all happen on io threads rather
        // than the caller's.
        Flowable newsList = articleDao.getArticles(this.getYahooAppConfig().getNewsLimit(), "aol_content_stream")
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .flatMap((Function) (new BookmarkStatusMapper<Object, Object>(this)));
        Intrinsics.checkExpressionValueIsNotNull(newsList, "newsList\n               \u2026      }\n                }");
        return newsList;
    }

    /**
     * Emits true when at least one article was stored. Emits false when the response held no
     * usable article or the database write threw SQLException. Network, timeout and other failures
     * reach the subscriber as errors.
     */
    public final Single<Boolean> refreshNews() {
        AolApiService aolApiService = this.api;
        if (aolApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }

        // LinkedHashMap keeps the parameters in the order they are put; the request asks for page
        // 1 with 30 items per page.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channel", "us.primary");
        params.put("edition", "en_us");
        params.put("page", "1");
        params.put("perPage", "30");
        params.put("skipCache", "false");
        params.put("os", "android");
        params.put("osVersion", AppUtils.Companion.getVersionName(this.getAppContext()));
        params.put("appVersion", "develop");

        // The first doOnError sits before retryWhen, so it sees the error of every attempt and
        // handleAuthError runs before each retry. RetryWithDelay resubscribes using the two config
        // values. timeout then bounds the whole retried sequence by getConfigLong seconds. map
        // runs only on a successful response.
        Single result = aolApiService.fetchAolNews(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError((Consumer) (new Consumer() {
            @Override
            public final void accept(Object error) {
                Throwable it = (Throwable) error;
                BaseRepository.handleAuthError(AolContentRepository.this, it);
            }
        })).retryWhen((Function) (new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))).timeout(getConfigLong(), TimeUnit.SECONDS)
                .map((Function) (new Function() {
            @Override
            public final Object apply(Object o) {
                AolContentResponse response = (AolContentResponse) o;
                List newsList = (List) (new ArrayList());
                List articles;
                // A null response, a null or empty content list, or a missing articles list all
                // fall through with newsList empty, so false is returned and the stored rows are
                // left untouched.
                if (response != null) {
                    List content = response.getContent();


                    // Only the first content block is read; any later blocks in the response are
                    // ignored.
                    AolContentResponse.Content firstContent = content != null ? (AolContentResponse.Content) CollectionsKt.firstOrNull(content)
                                                     : null;
                    articles = firstContent != null ? firstContent.getArticles()
                                              : null;
                    if (articles != null) {
                        Iterable property = (Iterable) articles;
                        Collection feed = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(property, 10)));
                        Iterator iterator = property.iterator();

                        while (iterator.hasNext()) {
                            Object item = iterator.next();


                            AolContentResponse.Content.Article article = (AolContentResponse.Content.Article) item;
                            if (article != null) {
                                NewsEntity entity = null;
                                // Articles without thumbnail, headline, URL or a numeric publish date are skipped
                                AolContentResponse.Content.Article.MediaItem mediaItem = article.getMediaItem();
                                List<AolContentResponse.Content.Article.MediaItem.Thumbnail> thumbnails = mediaItem != null ? mediaItem.getThumbnails()
                                                                                                                       : null;
                                AolContentResponse.Content.Article.MediaItem.Thumbnail thumbnail = thumbnails != null ? CollectionsKt.firstOrNull(thumbnails)
                                                                                                                      : null;
                                String thumbnailUrl = thumbnail != null ? thumbnail.getUrl()
                                                                        : null;
                                // Each value is read only when the one before it is non-null, so a
                                // single null anywhere leaves publishedTime null.
                                String headline = thumbnailUrl != null ? article.getHeadline()
                                                                       : null;
                                String articleUrl = headline != null ? article.getArticleUrl()
                                                                     : null;
                                String publishedDate = articleUrl != null ? article.getPublishedDate()
                                                                          : null;
                                // toLongOrNull yields a number only for an integer string:
                                // "1700000000" becomes 1700000000 and is stored unchanged as
                                // publishedMillis, while "yesterday" or "" gives null and the
                                // article is dropped.
                                Long publishedTime = publishedDate != null ? StringsKt.toLongOrNull(publishedDate)
                                                                           : null;
                                if (publishedTime != null) {
                                    long publishedMillis = publishedTime;
                                    // The article URL doubles as the entity id, and
                                    // BookmarkStatusMapper matches bookmarked ids against it.
                                    String entityId = article.getArticleUrl();
                                    String publisher = article.getPublisher();
                                    if (publisher == null) {
                                        publisher = "";
                                    }
                                    // getMediaItem() already returned a non-null item on the
                                    // earlier call, because a non-null thumbnailUrl could only
                                    // come from one.
                                    List<AolContentResponse.Content.Article.MediaItem.Video> videos = article.getMediaItem().getVideo();
                                    AolContentResponse.Content.Article.MediaItem.Video video;
                                    String videoUrl;
                                    // Falls back to "" when there is no video list, no first
                                    // video, or no URL on it; the assignments inside the condition
                                    // run left to right and stop at the first null.
                                    if (videos == null
                                            || (video = CollectionsKt.firstOrNull(videos)) == null
                                            || (videoUrl = video.getUrl()) == null) {
                                        videoUrl = "";
                                    }
                                    // Only the headline and publisher pass through stripHtml; URLs
                                    // are stored as received, and thumbnailUrl fills two image
                                    // fields with the same link.
                                    String cleanHeadline = AppUtils.Companion.stripHtml(headline);
                                    String cleanPublisher = AppUtils.Companion.stripHtml(publisher);
                                    entity = new NewsEntity(entityId, "aol_content_stream", cleanHeadline, articleUrl,
                                            publishedMillis, thumbnailUrl, thumbnailUrl, "", cleanPublisher, "", "", "",
                                            videoUrl, "", "", null, null, false, "", false, false);
                                }
                                if (entity != null) {
                                    newsList.add(entity);
                                }
                            }

                            feed.add(Unit.INSTANCE);
                        }
                    }
                }

                if (newsList.isEmpty()) {
                    return Boolean.FALSE;
                } else {
                    // The delete, insert and trim share one transaction. setTransactionSuccessful
                    // is reached only if all three finish; otherwise endTransaction rolls back, so
                    // a failed write keeps the previous stream rows instead of leaving the stream
                    // empty.
                    try {
                        AolContentRepository.this.getDatabase().beginTransaction();
                        AolContentRepository.this.getDao().deleteArticlesByStream("aol_content_stream");
                        AolContentRepository.this.getDao().insertAll(newsList);
                        AolContentRepository.this.getDao().trimArticles();
                        AolContentRepository.this.getDatabase().setTransactionSuccessful();
                    } catch (SQLException exception) {
                        // The SQLException is logged and not rethrown, and the chain emits false.
                        YCrashManager.logHandledException((Throwable) exception);
                        return Boolean.FALSE;
                    } finally {
                        // Runs on the success path and on the return-false path alike, so the
                        // beginTransaction above is always matched.
                        AolContentRepository.this.getDatabase().endTransaction();
                    }

                    return Boolean.TRUE;
                }
            }
        })).doOnError((Consumer) ErrorLogger.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(result, "api.fetchAolNews(getAolC\u2026ion(it)\n                }");
        return result;
    }

    /**
     * Logs any error that reaches the end of refreshNews as a handled exception, then lets it
     * continue to the subscriber; one shared instance serves every call.
     */
    static final class ErrorLogger<T> implements Consumer {

        public static final ErrorLogger INSTANCE = new AolContentRepository.ErrorLogger();

        @Override
        public final void accept(Object error) {
            YCrashManager.logHandledException((Throwable) error);
        }
    }

    /**
     * Maps one emitted list of cached entities to a Flowable that emits that same list once the
     * bookmark lookup returns; loadCachedNews's flatMap subscribes to it per emission.
     */
    static final class BookmarkStatusMapper<T, R> implements Function {

        final AolContentRepository repository;

        static final class BookmarkMarker<T, R> implements Function {

            final List entityList;

            /**
             * Sets bookmarked to true on entities whose id appears in the DAO's result and returns
             * the original list object, so the flags change in place. Example: entities a, b, c
             * with bookmarked ids [b] set b to true and leave a and c with whatever value they
             * already had.
             */
            @Override
            public final Object apply(Object o) {
                List bookmarkedIds = (List) o;
                Intrinsics.checkParameterIsNotNull(bookmarkedIds, "bookmarkedIds");

                Iterable entities = (Iterable) entityList;
                Collection collection = (Collection) (new ArrayList());
                Iterator iterator = entities.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (bookmarkedIds.contains(((NewsEntity) element).id))
                        collection.add(element);

                }

                entities = (Iterable) ((List) collection);
                collection = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10)));

                Iterator bookmarkedIterator = entities.iterator();

                while (bookmarkedIterator.hasNext()) {
                    Object next = bookmarkedIterator.next();

                    NewsEntity entity = (NewsEntity) next;
                    entity.bookmarked = true;
                    collection.add(Unit.INSTANCE);
                }

                return this.entityList;
            }

            BookmarkMarker(List entityList) {
                this.entityList = entityList;
            }
        }

        @Override
        public final Object apply(Object o) {
            List entityList = (List) o;
            Intrinsics.checkParameterIsNotNull(entityList, "entityList");
            Iterable entities = (Iterable) entityList;
            Collection ids = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10)));

            NewsEntity entity;
            // Collects one id per entity in list order, duplicates included, to send to the
            // bookmark query.
            for (Iterator iterator = entities.iterator(); iterator.hasNext(); ids.add(entity.id)) {
                Object item = iterator.next();
                entity = (NewsEntity) item;
            }

            List idList = (List) ids;
            BookmarkDao bookmarkDao = this.repository.bookmarksDao;
            if (bookmarkDao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
            }

            // getBookmarkedIds is a Single; toFlowable lets flatMap merge it, so each cached list
            // yields one marked list or one error.
            return bookmarkDao.getBookmarkedIds(idList).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).toFlowable()
                    .map((Function) (new BookmarkMarker(entityList)));
        }

        BookmarkStatusMapper(AolContentRepository repository) {
            this.repository = repository;
        }
    }

    /**
     * Holds no members; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
