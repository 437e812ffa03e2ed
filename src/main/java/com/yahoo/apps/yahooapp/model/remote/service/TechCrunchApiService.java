/*
 * Declares Retrofit calls for the TechCrunch main stream, For You news and topics, Extra Crunch
 * news, article lookup and notification history, each returning a Single that sends the request
 * when subscribed and emits the parsed body or an error. The main stream, For You news and Extra
 * Crunch endpoints each have two overloads: one sends only query parameters, and the other also
 * sends a ContentPaginationRequestBody as JSON. Callers choose the overload by whether they have a
 * pagination body to send.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.Body;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchNotificationHistoryResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

/**
 * This interface defines a set of API calls for the tech news API.
 *
 */

public interface TechCrunchApiService {

    TechCrunchApiServiceHolder holder = TechCrunchApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @POST("/api/techcrunch/v1/streams/mainstream")
    Single<TechCrunchStreamResponse> fetchContentNews(@QueryMap Map<String, String> query);

    /**
     * Same POST as the overload above; Retrofit serialises paginationBody into the request body
     * with the configured converter.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/techcrunch/v1/streams/mainstream")
    Single<TechCrunchStreamResponse> fetchContentNews(@QueryMap Map<String, String> query,
                                                 @Body ContentPaginationRequestBody paginationBody);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the slash-led paths in this interface resolve from the host root.
     */
    @Headers("Content-Type: application/json")
    @GET("api/techcrunch/v1/content/article")
    Single<TechCrunchArticleByUUIDOrUrlResponse> fetchContentByUUIDOrUrl(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/api/techcrunch/v1/streams/lists/foryou/news")
    Single<TechCrunchStreamResponse> fetchForYouNews(@QueryMap Map<String, String> query);

    /**
     * For You news is fetched by GET when only query parameters are sent, but this paginated
     * variant uses POST on the same path because a body is attached.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/techcrunch/v1/streams/lists/foryou/news")
    Single<TechCrunchStreamResponse> fetchForYouNews(@QueryMap Map<String, String> query,
                                                @Body ContentPaginationRequestBody pagination);

    @Headers("Content-Type: application/json")
    @GET("/api/techcrunch/v1/topics/list")
    Single<TechCrunchForYouTopicsResponse> fetchForYouTopics(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @POST("/api/techcrunch/v1/streams/lists/extracrunch/news")
    Single<TechCrunchStreamResponse> fetchExtraCrunchContentNews(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @POST("/api/techcrunch/v1/streams/lists/extracrunch/news")
    Single<TechCrunchStreamResponse> fetchExtraCrunchContentNews(@QueryMap Map<String, String> query,
                                                            @Body ContentPaginationRequestBody paginationBody);

    @Headers("Content-Type: application/json")
    @GET("/api/techcrunch/v1/streams/lists/notifications/history")
    Single<TechCrunchNotificationHistoryResponse> fetchNotificationHistory(
            @QueryMap Map<String, String> query);

    final class TechCrunchApiServiceHolder {
        static final TechCrunchApiServiceHolder INSTANCE = new TechCrunchApiServiceHolder();

        private TechCrunchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
