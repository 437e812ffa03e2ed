/*
 * Declares Retrofit calls for web search on /data/v2/search, plus four calls on the shared
 * /sdk/v2/search path that differ only in how the response is read. Those four parse the result as
 * images, videos or web results, or return it unparsed as an OkHttp ResponseBody. Because the path
 * is shared, anything that sets those requests apart must be carried in the query map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKImagesResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKVideoResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKWebResponse;
import com.yahoo.apps.yahooapp.model.remote.model.websearch.WebSearchResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.Map;

import okhttp3.ResponseBody;

public interface WebSearchApiService {

    WebSearchApiServiceHolder holder = WebSearchApiServiceHolder.INSTANCE;

    /**
     * Only this call uses /data/v2/search and its own WebSearchResponse model.
     */
    @Headers("Content-Type: application/json")
    @GET("/data/v2/search")
    Single<WebSearchResponse> getWebSearchResults(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/sdk/v2/search")
    Single<SearchSDKImagesResponse> getSearchSDKImageResults(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/sdk/v2/search")
    Single<SearchSDKVideoResponse> getSearchSDKVideoResults(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/sdk/v2/search")
    Single<SearchSDKWebResponse> getSearchSDKWebResults(@QueryMap Map<String, String> query);

    /**
     * The raw variant skips model conversion and hands the caller the ResponseBody to read itself.
     */
    @Headers("Content-Type: application/json")
    @GET("/sdk/v2/search")
    Single<ResponseBody> getSearchSDKWebRawResults(@QueryMap Map<String, String> query);

    final class WebSearchApiServiceHolder {
        static final
        WebSearchApiServiceHolder INSTANCE = new WebSearchApiServiceHolder();

        private WebSearchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }

}
