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

/**
 * Serves entertainment articles from the local article table by stream key and refreshes them from
 * the network. The keys used are "entertainment_ntk", "entertainment_stream" and
 * "personalized_entertainment".
 */
public final class EntertainmentRepository extends BaseRepository {
    public static final Companion Companion = new Companion((byte) 0);

    protected EntertainmentApiService entertainmentApi;

    protected ArticleDao dao;

    public BookmarkDao bookmarksDao;

    protected TopicsManagementApiService personalizedNewsApi;

    /**
     * Used by PersonalizedNewsFetcher. As in the accessor below, the field is checked for null
     * before it is returned.
     */
    protected final ArticleDao getDao() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            e.g.b.k_2.a("dao");
        }
        return articleDao;
    }

    protected final TopicsManagementApiService getPersonalizedNewsApi() {
        TopicsManagementApiService personalizedNewsApi = this.personalizedNewsApi;
        if (personalizedNewsApi == null) {
            e.g.b.k_2.a("personalizedNewsApi");
        }
        return personalizedNewsApi;
    }

    /**
     * The ntk list is capped at getNewsCount(), while the stream and personalized lists use
     * getNewsSubstreamCount().
     */
    public final d.a.g_2<List<NewsEntity>> loadNtk() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            e.g.b.k_2.a("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsCount(), "entertainment_ntk"));
    }

    public final d.a.g_2<List<NewsEntity>> loadStream() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            e.g.b.k_2.a("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsSubstreamCount(), "entertainment_stream"));
    }

    public final d.a.g_2<List<NewsEntity>> loadPersonalized() {
        ArticleDao articleDao = dao;
        if (articleDao == null) {
            e.g.b.k_2.a("dao");
        }
        return attachBookmarks(articleDao.getArticlesForCategory(getYahooAppConfig().getNewsSubstreamCount(), "personalized_entertainment"));
    }

    /**
     * Requests with fixed "US" region and "en-US" language, count and CAAS flag from config, and
     * the app id from resources. Emits false when the response yields no articles, otherwise true.
     */
    public final d.a.u<Boolean> fetchEntertainmentNews() {
        EntertainmentApiService entertainmentApiService = entertainmentApi;
        if (entertainmentApiService == null) {
            e.g.b.k_2.a("api");
        }
        EntertainmentApiService api = entertainmentApiService;
        Map<String, String> newsParams = new LinkedHashMap<>();
        newsParams.put("region", "US");
        newsParams.put("lang", "en-US");
        newsParams.put("count", String.valueOf(getYahooAppConfig().getNewsFetchCount()));
        newsParams.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        e.g.b.k_2.a(string, "appContext.getString(R.string.YAHOO_APP_ID)");
        newsParams.put("appId", string);
        // Each error goes to handleAuthError first. RetryWithDelay is built from getConfigInt()
        // and getConfigTimeoutMillis(), and getConfigLong() is applied in seconds.
        d.a.u<Boolean> result = api.fetchEntertainmentNews(newsParams).b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).b(new d.a.d.e_2() {
            @Override
            public final void accept(Object error) {
                Throwable it = (Throwable) error;
                EntertainmentRepository repo = EntertainmentRepository.this;
                e.g.b.k_2.a(it, "it");
                handleAuthError(repo, it);
            }
        }).d(new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).a(getConfigLong(), TimeUnit.SECONDS).b(new d.a.d.f_2() {

            private boolean mapResponse(EntertainmentResponse it) {
                List<NewsEntity> entries = new ArrayList<>();
                if (it != null) {
                    Result result = it.getResult();
                    if (result != null) {
                        List<Ntk> ntk = result.getNtk();
                        if (ntk != null) {
                            Iterable<Ntk> ntkItems = ntk;
                            int sizeOrDefault = e.a.l.a(ntkItems, 10);
                            Collection<Object> ntkResults = new ArrayList<>(sizeOrDefault);
                            for (Ntk item : ntkItems) {
                                // Null items, and items the factory maps to null, are skipped. Ntk
                                // entries precede stream entries in the inserted list.
                                if (item != null) {
                                    NewsEntity.Factory factory = NewsEntity.FACTORY;
                                    NewsEntity fromNtk = NewsEntity.Factory.fromNtk(item, "entertainment_ntk", item.getContextType());
                                    if (fromNtk != null) {
                                        entries.add(fromNtk);
                                    }
                                }
                                ntkResults.add(e.s.a);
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
                            int sizeOrDefault2 = e.a.l.a(streamItems, 10);
                            Collection<Object> streamResults = new ArrayList<>(sizeOrDefault2);
                            for (Stream item2 : streamItems) {
                                if (item2 != null) {
                                    NewsEntity.Factory factory2 = NewsEntity.FACTORY;
                                    NewsEntity fromStream = NewsEntity.Factory.fromStream(item2, "entertainment_stream", item2.getContexType());
                                    if (fromStream != null) {
                                        entries.add(fromStream);
                                    }
                                }
                                streamResults.add(e.s.a);
                            }
                        }
                    }
                }
                // An empty parse returns before touching the database, so the stored ntk and
                // stream rows are kept.
                if (entries.isEmpty()) {
                    return false;
                }
                // Both deletes and the insert share one transaction, so the two streams are never
                // seen half replaced. On SQLException nothing is committed, the old rows stay, the
                // error is logged and true is still returned.
                try {
                    getDatabase().beginTransaction();
                    // Both keys are cleared whenever any entry was parsed. A response with stream
                    // items only therefore empties the ntk rows.
                    getDao().deleteArticlesByStream("entertainment_ntk");
                    getDao().deleteArticlesByStream("entertainment_stream");
                    getDao().insertArticles(entries);
                    getDatabase().setTransactionSuccessful();
                } catch (SQLException ex) {
                    YCrashManager.logHandledException((Throwable) ex);
                } finally {
                    getDatabase().endTransaction();
                }
                return true;
            }

            @Override
            public final Object apply(Object response) {
                return mapResponse((EntertainmentResponse) response);
            }
        }).b(EntertainmentErrorLogger.a);
        e.g.b.k_2.a(result, "api.fetchEntertainmentNe\u2026ception(it)\n            }");
        return result;
    }

    /**
     * Collects the uuids of the loaded list and asks bookmarksDao which are bookmarked. Matching
     * entities are flagged in place, and the same list object is emitted.
     */
    private final d.a.g_2<List<NewsEntity>> attachBookmarks(d.a.g_2<List<NewsEntity>> newsList) {
        d.a.g_2<List<NewsEntity>> flattenAsFlowable = newsList.b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).a(new d.a.d.f_2() {
            @Override
            public final Object apply(Object entities) {
                final List entityList = (List) entities;
                e.g.b.k_2.b(entityList, "entityList");
                Iterable iterable = entityList;
                Collection<Object> ids = new ArrayList<>(e.a.l.a(iterable, 10));
                for (NewsEntity entity : (Iterable<NewsEntity>) iterable) {
                    ids.add(entity.uuid);
                }
                List idList = (List) ids;
                BookmarkDao bookmarks = bookmarksDao;
                if (bookmarks == null) {
                    e.g.b.k_2.a("bookmarksDao");
                }
                return bookmarks.getBookmarkedIds(idList).b(d.a.j.a_2.b()).a(d.a.j.a_2.b()).b().b(new d.a.d.f_2() {
                    // Flags every entity whose id is among the bookmarked ids
                    @Override
                    public final Object apply(Object ids) {
                        List bookmarkedIds = (List) ids;
                        e.g.b.k_2.b(bookmarkedIds, "bookmarkedIds");
                        List allEntities = entityList;
                        e.g.b.k_2.a(allEntities, "entityList");
                        Collection<Object> matching = new ArrayList<>();
                        for (Object item : (Iterable) allEntities) {
                            // The flag is only ever set to true here; entities not in
                            // bookmarkedIds keep whatever value they had. List.contains is linear,
                            // so 20 entities against 20 ids costs up to 400 comparisons.
                            if (bookmarkedIds.contains(((NewsEntity) item).uuid)) {
                                matching.add(item);
                            }
                        }
                        Iterable matchingItems = (List) matching;
                        Collection<Object> updated = new ArrayList<>(e.a.l.a(matchingItems, 10));
                        Iterator iterator = matchingItems.iterator();
                        while (iterator.hasNext()) {
                            ((NewsEntity) iterator.next()).bookmarked = true;
                            updated.add(e.s.a);
                        }
                        return entityList;
                    }
                });
            }
        });
        e.g.b.k_2.a(flattenAsFlowable, "newsList\n            .su\u2026         }\n\n            }");
        return flattenAsFlowable;
    }

    /**
     * Static so PersonalizedNewsFetcher can build the request. It uses count from
     * getPersonalizedNewsFetchCount(), the app id, and the caller's namespace under "ns".
     */
    public static final Map<String, String> buildPersonalizedParams(EntertainmentRepository repository, String namespace) {
        Map map = new LinkedHashMap();
        map.put("count", String.valueOf(repository.getYahooAppConfig().getPersonalizedNewsFetchCount()));
        String string = repository.getAppContext().getString(R.string.YAHOO_APP_ID);
        e.g.b.k_2.a(string, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", string);
        map.put("ns", namespace);
        return map;
    }

    /**
     * Holds no state. The byte parameter only selects the public constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

}
