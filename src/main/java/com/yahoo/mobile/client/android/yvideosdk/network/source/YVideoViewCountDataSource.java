/*
 * Fetches a video's total view count once per start call and emits it through onNext, or emits an
 * error through onError. The constructor reads the device type and region from the SDK options and
 * the language tag once. It then builds a Retrofit client on the base SAPI URL with Gson
 * conversion. start sends a single request with these values, stop cancels it, and no follow-up
 * query is ever scheduled.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService.ViewCount;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YVideoViewCountDataSource extends DataSource<Long> {

    private final YViewCountService viewCountService;
    private final String videoId;
    private Call<ViewCount> video;

    /**
     * These request parameters are fixed at construction, so later changes to the SDK options or
     * the locale do not affect this instance.
     */
    private final String devType;
    private final String region;
    private final String language;

    public YVideoViewCountDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    protected YVideoViewCountDataSource(final YVideoSdkComponent component,
                                     final String videoId) {
        this.videoId = videoId;

        OathVideoConfig yVideoSdkOptions = component.getYVideoSdkOptions();
        String baseSapiUrl = component.getFeatureManager().getBaseSapiUrl();

        this.devType = yVideoSdkOptions.getDevType();
        this.region = yVideoSdkOptions.getRegion();
        this.language = LocaleUtil.getLanguageTag();

        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseSapiUrl)
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .client(SapiOkHttp.getInstance().getClient())
            .build();

        this.viewCountService = retrofit.create(YViewCountService.class);

    }

    @Override
    public void start() {
        // Each call replaces the stored request, so stop only cancels the most recent one.
        video = viewCountService.getViewCount(videoId, devType, region, language);

        video.enqueue(new Callback<ViewCount>() {
            @Override
            public void onResponse(Call<ViewCount> call,
                                   Response<ViewCount> response) {
                if (response.isSuccessful()) {
                    long viewCount = response.body().getViewCount();

                    onNext(viewCount);
                } else {
                    // Any reply outside the 2xx range ends here, and the error does not carry the
                    // response code.
                    onError(new RuntimeException("Unable to query server"));
                }
            }

            @Override
            public void onFailure(Call<ViewCount> call, Throwable t) {
                onError(new RuntimeException(t));
            }
        });
    }


    @Override
    public void stop() {
        // Null if start was never called.
        if (null != video) {
            video.cancel();
        }
    }
}
