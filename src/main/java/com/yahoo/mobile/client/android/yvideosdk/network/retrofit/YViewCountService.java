/*
 * Retrofit declarations for two GET endpoints keyed by video id. Each answer is mapped by its JSON
 * field name onto a small holder class.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The view count API: how many times a video was viewed, and how many watch a live video now.
 */
public interface YViewCountService {

    /**
     * Retrofit appends the three query parameters and leaves out any that are null.
     */
    @GET("video/{uuid}/views")
    Call<ViewCount> getViewCount(@Path("uuid") String videoId, @Query("dev_type") String devType,
                                 @Query("region") String region, @Query("lang") String language);

    @GET("video/{uuid}/viewers")
    Call<ViewerCounts> getConcurrentViewers(@Path("uuid") String videoId);

    class ViewCount {
        @SerializedName("view_count")
        long viewCount;

        public long getViewCount() {
            return viewCount;
        }
    }

    class ViewerCounts {
        /**
         * A boxed Long, so an answer without viewer_count leaves this null, whereas a missing
         * view_count reads as 0.
         */
        @SerializedName("viewer_count")
        Long viewerCount;

        public Long getViewerCount() {
            return viewerCount;
        }
    }
}
