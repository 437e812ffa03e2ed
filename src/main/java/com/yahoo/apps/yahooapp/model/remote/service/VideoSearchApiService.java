package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse;

import d.a.u;

import i.c.f_2;
import i.c.k_2;

import java.util.Map;

/**
 * This interface defines a set of API calls for the Video Search API.
 *
 */

public interface VideoSearchApiService {
    VideoSearchApiServiceHolder holder = VideoSearchApiServiceHolder.INSTANCE;

    /**
     * Shares the /v1/video prefix with VideoListApiService but takes no path parameter; all search
     * input goes in the query map.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/v1/video/search")
    u<SearchVideoResponse> getVideoResults(@i.c.u Map<String, String> query);

    final class VideoSearchApiServiceHolder {
        static final
        VideoSearchApiServiceHolder INSTANCE = new VideoSearchApiServiceHolder();

        private VideoSearchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
