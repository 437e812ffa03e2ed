/*
 * Polls the server for a video's concurrent viewer count and emits each result through the
 * DataSource callbacks. start posts the shared query runnable with no delay. The runnable cancels
 * any earlier request and sends a new one; on a successful reply it emits the count and posts
 * itself again after REQUERY_DELAY. A failed or non-successful reply emits an error and schedules
 * nothing further, so polling stops there. stop cancels the current request and removes any queued
 * run of the runnable.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService.ViewerCounts;
import com.yahoo.mobile.client.share.handler.HandlerUtil;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YVideoConcurrentPollingDataSource extends DataSource<Long> {

    /**
     * Delay between polls in milliseconds: 15000 ms, so a successful reply triggers the next query
     * 15 seconds later.
     */
    private static final long REQUERY_DELAY = 15000;

    private final YViewCountService viewCountService;

    /**
     * Most recent request; it is replaced on each poll and read by stop to cancel it.
     */
    private Call<ViewerCounts> concurrentViewers;

    private final Runnable queryConcurrentViewers;

    public YVideoConcurrentPollingDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    protected YVideoConcurrentPollingDataSource(final YVideoSdkComponent component,
                                     final String videoId) {
        String baseSapiUrl = component.getFeatureManager().getBaseSapiUrl();

        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseSapiUrl)
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .client(SapiOkHttp.getInstance().getClient())
            .build();

        this.viewCountService = retrofit.create(YViewCountService.class);

        queryConcurrentViewers = new Runnable() {
            @Override
            public void run() {

                // Clears any earlier request and queued run first, so calling start again does not
                // leave two polling chains running side by side.
                stop();

                concurrentViewers = viewCountService.getConcurrentViewers(videoId);
                concurrentViewers.enqueue(new Callback<ViewerCounts>() {
                    @Override
                    public void onResponse(Call<ViewerCounts> call,
                                           Response<ViewerCounts> response) {
                        if (response.isSuccessful()) {
                            Long concurrentViewCount = response.body().getViewerCount();

                            onNext(concurrentViewCount);

                            // Reschedules the same runnable, which keeps polling going only while
                            // replies succeed.
                            queryViewCount(REQUERY_DELAY);
                        } else {
                            onError(new RuntimeException("Unable to query server for: "
                                + videoId));
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewerCounts> call, Throwable t) {
                        onError(new RuntimeException(t));
                    }
                });
            }
        };
    }


    @Override
    public void start() {
        queryViewCount(0);
    }

    private void queryViewCount(long delayMillis) {
        HandlerUtil.postDelayed(queryConcurrentViewers, delayMillis);
    }


    @Override
    public void stop() {
        // Null until the first query has run.
        if (null != concurrentViewers) {
            concurrentViewers.cancel();
        }

        HandlerUtil.getHandler().removeCallbacks(queryConcurrentViewers);
    }
}
