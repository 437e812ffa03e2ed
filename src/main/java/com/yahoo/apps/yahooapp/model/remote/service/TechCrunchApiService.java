package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchArticleByUUIDOrUrlResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchNotificationHistoryResponse;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;

import d.a.u;

import i.c.f_2;
import i.c.k_2;
import i.c.o;

import java.util.Map;

/**
 * This interface defines a set of API calls for the tech news API.
 *
 */

public interface TechCrunchApiService {

    /**
     * The query annotation below is written as i.c.u in full because the simple name u already
     * names the imported return type.
     */
    TechCrunchApiServiceHolder holder = TechCrunchApiServiceHolder.INSTANCE;

    /**
     * This overload and the next share the mainstream path. Java picks by argument count, and only
     * the two-argument form sends a ContentPaginationRequestBody.
     */
    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/techcrunch/v1/streams/mainstream")
    u<TechCrunchStreamResponse> fetchContentNews(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/techcrunch/v1/streams/mainstream")
    u<TechCrunchStreamResponse> fetchContentNews(@i.c.u Map<String, String> query,
                                                 @i.c.a_2 ContentPaginationRequestBody paginationBody);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "api/techcrunch/v1/content/article")
    u<TechCrunchArticleByUUIDOrUrlResponse> fetchContentByUUIDOrUrl(@i.c.u Map<String, String> query);

    /**
     * The two fetchForYouNews overloads share one path but carry different method annotations.
     * Only the second sends a pagination body.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/techcrunch/v1/streams/lists/foryou/news")
    u<TechCrunchStreamResponse> fetchForYouNews(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/techcrunch/v1/streams/lists/foryou/news")
    u<TechCrunchStreamResponse> fetchForYouNews(@i.c.u Map<String, String> query,
                                                @i.c.a_2 ContentPaginationRequestBody pagination);

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/techcrunch/v1/topics/list")
    u<TechCrunchForYouTopicsResponse> fetchForYouTopics(@i.c.u Map<String, String> query);

    /**
     * Same pattern as fetchContentNews: one path, with the second overload adding the pagination
     * body.
     */
    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/techcrunch/v1/streams/lists/extracrunch/news")
    u<TechCrunchStreamResponse> fetchExtraCrunchContentNews(@i.c.u Map<String, String> query);

    @k_2(a = "Content-Type: application/json")
    @o(a = "/api/techcrunch/v1/streams/lists/extracrunch/news")
    u<TechCrunchStreamResponse> fetchExtraCrunchContentNews(@i.c.u Map<String, String> query,
                                                            @i.c.a_2 ContentPaginationRequestBody paginationBody);

    /**
     * Returns its own notification-history type, not the stream response shared by the news calls
     * above.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/api/techcrunch/v1/streams/lists/notifications/history")
    u<TechCrunchNotificationHistoryResponse> fetchNotificationHistory(
            @i.c.u Map<String, String> query);

    final class TechCrunchApiServiceHolder {
        static final TechCrunchApiServiceHolder INSTANCE = new TechCrunchApiServiceHolder();

        private TechCrunchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
