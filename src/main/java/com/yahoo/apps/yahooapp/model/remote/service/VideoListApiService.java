/*
 * Declares one Retrofit call that fetches a video channel's list, putting the channel id into the
 * path and adding the map entries as query parameters.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.videohome.VideoListResponse;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * This interface defines a set of API calls for the Video API.
 *
 */

public interface VideoListApiService {

    VideoListApiServiceHolder holder = VideoListApiServiceHolder.INSTANCE;

    /**
     * Retrofit URL-encodes channelId before inserting it, so channel "abc" requests
     * /v1/video/channels/abc; the Flowable emits one VideoListResponse and then completes, or
     * emits an error.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/video/channels/{channel_id}")
    Flowable<VideoListResponse> getVideoList(@Path("channel_id") String channelId,
                                        @QueryMap Map<String, String> query);

    final class VideoListApiServiceHolder {

        static final VideoListApiServiceHolder INSTANCE = new VideoListApiServiceHolder();

        private VideoListApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
