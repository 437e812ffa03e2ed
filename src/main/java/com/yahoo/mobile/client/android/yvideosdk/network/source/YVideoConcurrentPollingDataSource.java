package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.f_2;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService.ViewerCounts;
import com.yahoo.mobile.client.share.handler.HandlerUtil;

import i.b.a.a_2;
import i.b_2;
import i.d_2;
import i.r;
import i.s;

/**
 * Polls the concurrent viewer count. Each successful response is emitted through onNext and
 * schedules the next query REQUERY_DELAY later. An unsuccessful response or a failure goes to
 * onError and schedules nothing, so polling stops until start() is called again.
 */
public class YVideoConcurrentPollingDataSource extends DataSource<Long> {

    /**
     * Milliseconds between a successful response and the next query: 15000 ms is 15 s.
     */
    private static final long REQUERY_DELAY = 15000;

    private final YViewCountService viewCountService;

    private b_2<ViewerCounts> concurrentViewers;

    private final Runnable queryConcurrentViewers;

    public YVideoConcurrentPollingDataSource(String videoId) {
        this(YVideoSdk.getInstance().component(), videoId);
    }

    protected YVideoConcurrentPollingDataSource(final YVideoSdkComponent component,
                                     final String videoId) {
        String baseSapiUrl = component.getFeatureManager().getBaseSapiUrl();

        s retrofit = new s.a_2()
            .a(baseSapiUrl)
            .a(a_2.a(new f_2()))
            .a(SapiOkHttp.getInstance().getClient())
            .a();

        this.viewCountService = retrofit.a(YViewCountService.class);

        queryConcurrentViewers = new Runnable() {
            @Override
            public void run() {

                // stop() runs first so that a queued run of this Runnable is removed and the
                // previous request is passed to stop() before concurrentViewers is replaced.
                stop();

                concurrentViewers = viewCountService.getConcurrentViewers(videoId);
                concurrentViewers.a(new d_2<ViewerCounts>() {
                    @Override
                    public void onResponse(b_2<ViewerCounts> call,
                                           r<ViewerCounts> response) {
                        if (response.a.c()) {
                            Long concurrentViewCount = response.b.getViewerCount();

                            onNext(concurrentViewCount);

                            queryViewCount(REQUERY_DELAY);
                        } else {
                            onError(new RuntimeException("Unable to query server for: "
                                + videoId));
                        }
                    }

                    @Override
                    public void onFailure(b_2<ViewerCounts> call, Throwable t) {
                        onError(new RuntimeException(t));
                    }
                });
            }
        };
    }


    @Override
    public void start() {
        // A zero delay still posts through HandlerUtil, so the first query runs on the handler
        // rather than inside start().
        queryViewCount(0);
    }

    private void queryViewCount(long delayMillis) {
        HandlerUtil.postDelayed(queryConcurrentViewers, delayMillis);
    }


    @Override
    public void stop() {
        if (null != concurrentViewers) {
            concurrentViewers.b();
        }

        HandlerUtil.getHandler().removeCallbacks(queryConcurrentViewers);
    }
}
