/*
 * Retrofit service whose two GET methods take the full request URL and the headers for each call,
 * decoding the body as a media item response or a recommended media item response.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

import java.util.Map;

public interface SapiMediaItemService {
    @GET
    Call<SapiMediaItemResponse> getMediaItems(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<RecommendedMediaItemResponse> getRecommendedMediaItems(@HeaderMap Map<String, String> headers, @Url String url);

}
