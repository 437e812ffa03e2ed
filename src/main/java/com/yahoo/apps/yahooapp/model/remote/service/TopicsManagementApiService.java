package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.FollowUnfollowResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.RecommendedTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.SearchTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsUpdateBody;
import com.yahoo.apps.yahooapp.model.remote.model.topics.UnreadCountResponse;

import d.a.u;

import i.c.f_2;
import i.c.h_2;
import i.c.k_2;
import i.c.p;

import java.util.Map;

/**
 * This interface defines a set of API calls for Topic management.
 *
 */
public interface TopicsManagementApiService {

    TopicsManagementApiServiceHolder holder = TopicsManagementApiServiceHolder.INSTANCE;

    /**
     * followTopics, unfollowTopics and fetchUserFollowingTopics share /api/v2/topics and differ
     * only in method annotation. Follow and unfollow take the same TopicsUpdateBody and return
     * FollowUnfollowResponse.
     */
    @k_2(a = "Content-Type: application/json")
    @p(a = "/api/v2/topics")
    u<FollowUnfollowResponse> followTopics(@i.c.u Map<String, String> query,
                                           @i.c.a_2 TopicsUpdateBody body);

    // DELETE request that carries a body
    @k_2(a = "Content-Type: application/json")
    @h_2(a = "DELETE", b = "/api/v2/topics", c = true)
    u<FollowUnfollowResponse> unfollowTopics(@i.c.u Map<String, String> query,
                                             @i.c.a_2 TopicsUpdateBody body);

    /**
     * Returns PersonalizedNewsResponse from the news model package, not a topics model.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v2/topics/stream")
    u<PersonalizedNewsResponse> fetchPersonalizedNews(@i.c.u Map<String, String> query);

    /**
     * This path is under /api/v1, while every other call in this service is under /api/v2.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v1/topics/recommend")
    u<RecommendedTopicsResponse> recommendedTopics(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v2/topics")
    u<TopicsResponse> fetchUserFollowingTopics(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v2/topics/search")
    u<SearchTopicsResponse> searchTopics(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v2/topics/unread")
    u<UnreadCountResponse> fetchUnreadCount(@i.c.u Map<String, String> query);

    /**
     * Shares the TopicsResponse type with fetchUserFollowingTopics, so changing that class affects
     * both calls.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/v2/topics/trending")
    u<TopicsResponse> fetchTreadingTopics(@i.c.u Map<String, String> query);

    final class TopicsManagementApiServiceHolder {

        static final TopicsManagementApiServiceHolder INSTANCE = new TopicsManagementApiServiceHolder();

        private TopicsManagementApiServiceHolder() {
            // Private constructor.
        }
    }
}
