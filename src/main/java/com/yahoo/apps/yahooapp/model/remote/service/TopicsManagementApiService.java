/*
 * Declares Retrofit calls for following topics. PUT and DELETE on /api/v2/topics change which
 * topics are followed using a TopicsUpdateBody, and a GET on the same path reads the followed
 * list. Further GETs fetch the personalized stream, recommendations, search results, unread count
 * and trending topics. Each method returns a Single that sends the request when subscribed and
 * emits the parsed response or an error, and request parameters are passed through the query map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.Body;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.FollowUnfollowResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.RecommendedTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.SearchTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsUpdateBody;
import com.yahoo.apps.yahooapp.model.remote.model.topics.UnreadCountResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

import java.util.Map;

/**
 * This interface defines a set of API calls for Topic management.
 *
 */
public interface TopicsManagementApiService {

    TopicsManagementApiServiceHolder holder = TopicsManagementApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @PUT("/api/v2/topics")
    Single<FollowUnfollowResponse> followTopics(@QueryMap Map<String, String> query,
                                           @Body TopicsUpdateBody body);

    // DELETE request that carries a body
    @Headers("Content-Type: application/json")
    @HTTP(method = "DELETE", path = "/api/v2/topics", hasBody = true)
    Single<FollowUnfollowResponse> unfollowTopics(@QueryMap Map<String, String> query,
                                             @Body TopicsUpdateBody body);

    @Headers("Content-Type: application/json")
    @GET("/api/v2/topics/stream")
    Single<PersonalizedNewsResponse> fetchPersonalizedNews(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/topics/recommend")
    Single<RecommendedTopicsResponse> recommendedTopics(@QueryMap Map<String, String> query);

    /**
     * Shares /api/v2/topics with the follow and unfollow calls; as a GET it carries no body and
     * returns a TopicsResponse.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v2/topics")
    Single<TopicsResponse> fetchUserFollowingTopics(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/api/v2/topics/search")
    Single<SearchTopicsResponse> searchTopics(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("/api/v2/topics/unread")
    Single<UnreadCountResponse> fetchUnreadCount(@QueryMap Map<String, String> query);

    /**
     * Returns the same TopicsResponse type as fetchUserFollowingTopics, so both lists can be
     * handled by one model.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v2/topics/trending")
    Single<TopicsResponse> fetchTreadingTopics(@QueryMap Map<String, String> query);

    final class TopicsManagementApiServiceHolder {

        static final TopicsManagementApiServiceHolder INSTANCE = new TopicsManagementApiServiceHolder();

        private TopicsManagementApiServiceHolder() {
            // Private constructor.
        }
    }
}
