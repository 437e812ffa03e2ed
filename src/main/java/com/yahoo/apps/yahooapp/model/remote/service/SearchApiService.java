/*
 * Retrofit interface for search that covers trending searches, search assist suggestions and full
 * results, each a GET with query parameters from a map and its own response type.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchAssistResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchResponse;
import com.yahoo.apps.yahooapp.model.remote.model.trendingsearch.TrendingSearchResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface SearchApiService {

    SearchApiServiceHolder INSTANCE = SearchApiServiceHolder.INSTANCE;

    /**
     * Trending and full results share the gql search path prefix and differ only in the trailing
     * segment and the response model.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/gql/search/trending")
    Single<TrendingSearchResponse> getTrendingSearch(@QueryMap Map<String, String> queryParams);

    /**
     * As with the other calls, an HTTP error status surfaces as an error on the Single rather than
     * as a result.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/search/assist")
    Single<SearchAssistResponse> getSearchAssistResults(@QueryMap Map<String, String> queryParams);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/gql/search")
    Single<SearchResponse> getSearchResults(@QueryMap Map<String, String> queryParams);

    final class SearchApiServiceHolder {

        static final SearchApiServiceHolder INSTANCE = new SearchApiServiceHolder();

        private SearchApiServiceHolder() {
        }
    }
}
