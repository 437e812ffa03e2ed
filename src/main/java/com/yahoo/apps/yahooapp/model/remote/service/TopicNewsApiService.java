package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsPostBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsResponse;

import d.a.u;

import i.c.k_2;
import i.c.o;

import java.util.Map;

/**
 * This interface defines a topic news API call.
 */
public interface TopicNewsApiService {

    TopicNewsApiServiceHolder holder = TopicNewsApiServiceHolder.INSTANCE;

    /**
     * The only call in this service. Its signature requires both a query map and a
     * TopicNewsPostBody; there is no query-only form.
     */
    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/v2/topics/deepdive")
    u<TopicNewsResponse> fetchTopicNews(@i.c.u Map<String, String> query,
                                        @i.c.a_2 TopicNewsPostBody body);

    /**
     * Stateless; INSTANCE is its only object.
     */
    final class TopicNewsApiServiceHolder {

        static final TopicNewsApiServiceHolder INSTANCE = new TopicNewsApiServiceHolder();

        private TopicNewsApiServiceHolder() {
            // Private constructor.
        }
    }
}
