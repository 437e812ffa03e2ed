package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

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
    @Headers("Content-Type: application/json")
    @GET("/v1/video/search")
    Single<SearchVideoResponse> getVideoResults(@QueryMap Map<String, String> query);

    final class VideoSearchApiServiceHolder {
        static final
        VideoSearchApiServiceHolder INSTANCE = new VideoSearchApiServiceHolder();

        private VideoSearchApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
