package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.videohome.VideoListResponse;

import d.a.g_2;

import i.c.f_2;
import i.c.k_2;
import i.c.s;
import i.c.u;

import java.util.Map;

/**
 * This interface defines a set of API calls for the Video API.
 *
 */

public interface VideoListApiService {

    VideoListApiServiceHolder holder = VideoListApiServiceHolder.INSTANCE;

    /**
     * The name in the path annotation must match the {channel_id} placeholder exactly. This call
     * returns g_2, not the u used by the other services.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/v1/video/channels/{channel_id}")
    g_2<VideoListResponse> getVideoList(@s(a = "channel_id") String channelId,
                                        @u Map<String, String> query);

    final class VideoListApiServiceHolder {

        static final VideoListApiServiceHolder INSTANCE = new VideoListApiServiceHolder();

        private VideoListApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
