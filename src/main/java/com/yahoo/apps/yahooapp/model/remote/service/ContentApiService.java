/*
 * Retrofit interface for POSTing content news requests, either to a path the caller gives or to a
 * path built from a content type. Each form comes in a version with a pagination body and one
 * without.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.common.ContentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ContentApiService {

    ContentApiServiceHolder INSTANCE = ContentApiServiceHolder.INSTANCE;

    /**
     * Because apiPath is marked encoded, its slashes and other reserved characters go into the URL
     * unescaped, so callers can pass a full relative path.
     */
    @Headers("Content-Type: application/json")
    @POST("{apiPath}")
    Single<ContentResponse> fetchAolContentNews(
        @Path(value = "apiPath", encoded = true) String apiPath, @QueryMap Map<String, String> queryParams);

    /**
     * This is the same call as above plus a pagination body; Java overloading picks this version
     * whenever a body argument is passed.
     */
    @Headers("Content-Type: application/json")
    @POST("{apiPath}")
    Single<ContentResponse> fetchAolContentNews(
        @Path(value = "apiPath", encoded = true) String apiPath, @QueryMap Map<String, String> queryParams,
        @Body ContentPaginationRequestBody body);

    /**
     * contentType fills a single path segment and is not marked encoded, so it is escaped; a value
     * like a/b is sent with its slash percent-encoded.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/{contentType}/news")
    Single<ContentResponse> fetchContentNews(@Path("contentType") String contentType,
                                             @QueryMap Map<String, String> queryParams);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/{contentType}/news")
    Single<ContentResponse> fetchContentNews(@Path("contentType") String contentType,
                                             @QueryMap Map<String, String> queryParams,
                                             @Body ContentPaginationRequestBody body);

    final class ContentApiServiceHolder {

        static final ContentApiServiceHolder INSTANCE = new ContentApiServiceHolder();

        private ContentApiServiceHolder() {
        }
    }
}
