/*
 * Reads and refreshes the stored morning-brief articles. observeBriefs streams rows from the
 * article DAO, and refreshBrief calls the remote service, converts the response and replaces the
 * stored rows. The refresh runs inside one database transaction, so readers of observeBriefs see
 * either the old set or the new one. The DAO and API fields must be injected before either method
 * is called; both factories in this package set them.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.database.SQLException;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsItems;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResult;
import com.yahoo.apps.yahooapp.model.remote.service.MorningBriefApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class MorningBriefRepository extends BaseRepository {

    /**
     * Set by MorningBriefRepositoryMembersInjector; it is read both by observeBriefs and, through
     * getDao, by the save step inside refreshBrief.
     */
    protected ArticleDao dao;
    protected MorningBriefApiService morningBriefApi;

    public static final Marker Companion = new Marker((byte) 0);

    public final Flowable<List<NewsEntity>> observeBriefs() {
        ArticleDao articleDao = this.dao;

        // The configured substream count is passed to the DAO on every call, so a change in config
        // takes effect on the next subscription.
        int newsSubstreamCount = getYahooAppConfig().getNewsSubstreamCount();

        return articleDao.getArticles(newsSubstreamCount, "morning_brief");
    }

    /**
     * Returns a Single that emits true once new articles are stored, and false when the response
     * held none or the write failed; network failures that outlast retries and the timeout reach
     * the subscriber as errors.
     */
    public final Single<Boolean> refreshBrief(String listId) {
        MorningBriefApiService morningBriefApiService = this.morningBriefApi;
        // A LinkedHashMap keeps the parameters in insertion order. caasEnabled is sent as the text
        // "true" or "false".
        Map<String, String> map = new LinkedHashMap<>();
        boolean isCaasEnabled = getYahooAppConfig().isCaasEnabled();
        map.put("caasEnabled", String.valueOf(isCaasEnabled));
        Context appContext = getAppContext();
        String string = appContext.getString(R.string.YAHOO_APP_ID);
        map.put("appId", string);
        CharSequence charSequence = listId;
        // Both null and "" count as empty, so listId is sent only when it has at least one
        // character.
        boolean isListIdEmpty = charSequence == null || charSequence.length() == 0;
        if (!isListIdEmpty) {
            map.put("listId", listId);
        }
        // The timeout comes after retryWhen, so it limits the whole sequence, retries and delays
        // included, rather than each attempt; the map step runs on the io scheduler, which keeps
        // the database write off the main thread.
        Single b2 = morningBriefApiService.fetchMorningBrief(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS)
                .map(new Function() {
                    @Override
                    public final Object apply(Object o1) {
                        return saveBriefs((NewsResponse) o1);
                    }

                    // Replaces the stored morning brief articles; false when the response held none.
                    private boolean saveBriefs(NewsResponse response) {
                        // Each null link in response, items or result leaves the list empty, which
                        // ends in the false return below.
                        List list = new ArrayList<>();
                        if (response != null) {
                            NewsItems items = response.getItems();
                            if (items != null) {
                                List<NewsResult> result = items.getResult();
                                if (result != null) {
                                    Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(result, 10));
                                    for (NewsResult newsResult : result) {
                                        // Every converted article is tagged with the
                                        // "morning_brief" stream and starts unbookmarked.
                                        list.add(NewsEntity.Factory.fromNewsContent(newsResult.getContent(),
                                                "morning_brief", newsResult.getContextType(), false));
                                        collection.add(Unit.INSTANCE);
                                    }
                                }
                            }
                        }
                        // Null entries are dropped before the empty check, so a response made up
                        // only of nulls also returns false without touching the database.
                        List entities = CollectionsKt.filterNotNull(list);
                        if (entities.isEmpty()) {
                            return false;
                        }
                        // Delete and insert share one transaction: if the insert throws
                        // SQLException, endTransaction runs without setTransactionSuccessful, the
                        // delete is rolled back and the previous brief stays in place.
                        try {
                            MorningBriefRepository.this.getDatabase().beginTransaction();
                            MorningBriefRepository.this.getDao().deleteArticlesByStream("morning_brief");
                            MorningBriefRepository.this.getDao().insertArticles(entities);
                            MorningBriefRepository.this.getDatabase().setTransactionSuccessful();
                        } catch (SQLException e1) {
                            YCrashManager.logHandledException(e1);
                            return false;
                        } finally {
                            MorningBriefRepository.this.getDatabase().endTransaction();
                        }
                        return true;
                    }
                });
        return b2;
    }

    public static final class Marker {
        private Marker() {
        }

        public Marker(byte b) {
            this();
        }
    }

    /**
     * Gives the anonymous map function in refreshBrief access to the DAO.
     */
    protected final ArticleDao getDao() {
        return dao;
    }
}
