/*
 * Reads and refreshes the personalized politics article stream. observePoliticsNews reads stored
 * articles and flags bookmarked ones through PoliticsBookmarkLoader, while PersonalizedNewsFetcher
 * uses buildQueryParams, getTopicsApi and getDao to fetch and store new ones. The DAO, the topics
 * API and the bookmark DAO must be injected first; TopicsRepositoryFactory sets them.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public final class TopicsRepository extends BaseRepository {
    protected ArticleDao dao;

    protected TopicsManagementApiService topicsApi;

    /**
     * Public so that TopicsRepositoryFactory can set it and PoliticsBookmarkLoader can read it
     * directly.
     */
    public BookmarkDao bookmarksDao;

    public static final Marker Companion = new Marker((byte) 0);

    /**
     * Emits the stored "personalized_politics" articles with their bookmarked flag set from the
     * bookmark table, each time the DAO's Flowable emits.
     */
    public final Flowable<List<NewsEntity>> observePoliticsNews() {
        ArticleDao articleDao = this.dao;
        // flatMap does not cancel earlier lookups, so when the stream emits twice quickly, both
        // bookmark lookups run and their results can arrive in either order.
        Flowable newsList = articleDao.getArticlesForCategory(getYahooAppConfig().getNewsSubstreamCount(),
                "personalized_politics").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new PoliticsBookmarkLoader(this));

        return newsList;
    }

    /**
     * Static, taking the repository as an argument, so PersonalizedNewsFetcher can call it with
     * the repository it holds.
     */
    public static final Map buildQueryParams(TopicsRepository topicsRepository, String namespace) {
        Map map = new LinkedHashMap<>();
        // Example: a personalized-news count of 20 gives count "20", followed by appId from the
        // app-id string resource and ns set to the given namespace, in that order.
        map.put("count", String.valueOf(topicsRepository.getYahooAppConfig().getPersonalizedNewsCount()));
        String string = topicsRepository.getAppContext().getString(R.string.YAHOO_APP_ID);
        map.put("appId", string);
        map.put("ns", namespace);
        return map;
    }

    public static final class Marker {
        private Marker() {
        }

        public Marker(byte b) {
            this();
        }
    }

    /**
     * The getters are protected, so only code in this package or in subclasses, such as
     * PersonalizedNewsSaver and PersonalizedNewsFetcher, can reach the DAO and API.
     */
    protected final ArticleDao getDao() {
        return dao;
    }

    protected final TopicsManagementApiService getTopicsApi() {
        return topicsApi;
    }
}
