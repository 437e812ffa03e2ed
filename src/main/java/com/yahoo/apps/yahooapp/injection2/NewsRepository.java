/*
 * Fetches news for a named module from the content API and serves the stored rows as a live list
 * of view items. fetchContent requests the first page when no pagination is stored for the module;
 * otherwise it posts the stored uuids, and either way it hands the reply to processResponse.
 * loadNews joins the module's "_ntk" rows with its main rows and arranges them through
 * contentMapper. It then combines the result with the shared liveState flag. Each stage swaps an
 * error for an empty list, so a subscriber sees an empty list rather than an error.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.NflItem;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.common.ContentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.common.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.GqlVariables;
import com.yahoo.apps.yahooapp.model.remote.model.news.Main;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.home.aoltab.NewsBlockLayout;


import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.reactivestreams.Publisher;

public final class NewsRepository extends ContentRepository {
    public static final Holder holder = new Holder((byte) 0);
    /**
     * This field is static, so every instance shares it. It starts at false, and each new value
     * makes loadNews re-emit its latest list, with or without the NflItem.
     */
    private static final BehaviorSubject<Boolean> liveState;
    private final NewsBlockLayout contentMapper = new NewsBlockLayout();

    public static final class Holder {
        private Holder() {
        }

        // The byte parameter only distinguishes this constructor from the private one.
        public Holder(byte marker) {
            this();
        }
    }

    static {
        BehaviorSubject subject = BehaviorSubject.createDefault(Boolean.valueOf(false));
        Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.createDefault(false)");
        liveState = subject;
    }

    /**
     * Static accessor that the anonymous mapper in loadNews uses to reach this instance's
     * contentMapper.
     */
    public static final NewsBlockLayout getContentMapper(NewsRepository repository) {
        return repository.contentMapper;
    }

    public static final BehaviorSubject getLiveState() {
        return liveState;
    }

    @Override
    public final Single<Boolean> fetchContent(String moduleName, String apiPath, boolean showLimitedContent) {
        Single response;
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        Intrinsics.checkParameterIsNotNull(apiPath, "apiPath");
        // Pagination is stored per module name; the lookup returns null when nothing is stored for
        // this module.
        Pagination pagination = (Pagination) getNextPageMap().get(moduleName);
        // showLimitedContent forces the plain first-page request even when pagination is stored.
        if (pagination == null || showLimitedContent) {
            response = getContentApi().fetchAolContentNews(apiPath, buildQueryParams());
        } else {
            // The stored uuids are wrapped, layer by layer, into the body that the paged call
            // posts along with the same query params.
            ContentPaginationRequestBody body = new ContentPaginationRequestBody(
                    new GqlVariables(
                            new Main(
                                    new com.yahoo.apps.yahooapp.model.remote.model.news.Pagination(
                                            pagination.getUuids()))));
            Single<ContentResponse> fetchAolContentNews = getContentApi().fetchAolContentNews(
                    apiPath, buildQueryParams(), body);
            response = fetchAolContentNews;
        }
        return processResponse(response, moduleName, showLimitedContent);
    }

    @Override
    public final Flowable<List<ViewItem>> loadNews(String moduleName) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        // The "_ntk" rows are stored under the module name plus that suffix; for example, module
        // "nfl" reads type "nfl_ntk". A failing read is replaced by one empty list.
        Publisher ntkFlow = (Publisher) markBookmarked(getArticleDao().getNewsByType(moduleName + "_ntk"))
                .onErrorResumeNext((Function) StreamFallback.INSTANCE);
        Flowable<List<NewsEntity>> daoFlow = getArticleDao().getNewsByType(moduleName).onErrorResumeNext((Function) DaoFallback.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(daoFlow, "dao.getNews(moduleName).\u2026e.just(mutableListOf()) }");
        // zip pairs each emission of the "_ntk" stream with one emission of the main stream, and
        // ListMerger puts the "_ntk" rows first; for example, 2 and 10 rows give a 12-row list.
        Flowable combined = Flowable.combineLatest((Publisher) Flowable.zip(ntkFlow, (Publisher) markBookmarked(daoFlow),
                        (BiFunction) ListMerger.INSTANCE)
                .flatMap((Function) new Function() {
                    @Override
                    public final Object apply(Object it) {
                        List list = (List) it;
                        Intrinsics.checkParameterIsNotNull(list, "it");
                        NewsBlockLayout mapper = NewsRepository.getContentMapper(NewsRepository.this);
                        // Pagination is read as each list arrives, not at subscription, so the
                        // map's uuids at that moment are used; a null entry passes no uuids.
                        Pagination pagination = (Pagination) ContentRepository.getNextPageMap().get(moduleName);
                        // Entities are turned into NewsArticle objects in a mutable list.
                        // arrangeItems also receives the context, the module name, the uuids and
                        // whether the device is a tablet.
                        return Flowable.just(CollectionsKt.toMutableList(
                                (Collection) mapper
                                        .arrangeItems(
                                                NewsRepository.this.getAppContext(),
                                                moduleName,
                                                CollectionsKt.toMutableList((Collection)
                                                        NewsArticle.Companion.toNewsArticles(list)),
                                                pagination != null
                                                        ? pagination.getUuids() : null,
                                                AppUtils.isTablet())));
                    }
                }), (Publisher) liveState.toFlowable(BackpressureStrategy.LATEST),
                (BiFunction) new BiFunction() {
                    @Override
                    public final Object apply(Object newsList, Object liveValue) {
                        List list = (List) newsList;
                        Boolean isLive = (Boolean) liveValue;
                        Intrinsics.checkParameterIsNotNull(list, "streamNews");
                        Intrinsics.checkParameterIsNotNull(isLive, "isLive");
                        // Only when the flag is true and the module name matches the
                        // aol_module_name_nfl string, ignoring case, is an NflItem put at index 0.
                        if (isLive.booleanValue() && StringsKt.equals(moduleName,
                                NewsRepository.this.getAppContext()
                                        .getString(R.string.aol_module_name_nfl), true)) {
                            // The list is copied first so the list emitted upstream is not
                            // changed; when the flag is false, the list is returned as it came.
                            list = CollectionsKt.toMutableList((Collection) list);
                            list.add(0, new NflItem());
                        }
                        return list;
                    }
                }).onErrorResumeNext((Function) NtkFallback.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(combined, "Flowable.combineLatest<L\u2026e.just(mutableListOf()) }");
        return combined;
    }

    @Override
    public final Map<String, String> buildQueryParams() {
        // LinkedHashMap keeps insertion order, so the params come out as region, lang, count,
        // caasEnabled, appId.
        Map<String, String> map = (Map) new LinkedHashMap();
        map.put("region", "US");
        map.put("lang", "en-US");
        // Config numbers and flags are sent as text; for example, a news count of 20 becomes "20"
        // and an enabled flag becomes "true".
        map.put("count", String.valueOf(getYahooAppConfig().getNewsCount()));
        map.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
        String string = getAppContext().getString(R.string.YAHOO_APP_ID);
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "appContext.getString(R.string.YAHOO_APP_ID)");
        map.put("appId", string);
        return map;
    }
}
