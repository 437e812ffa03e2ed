package com.yahoo.mobile.client.android.yvideosdk.network.source;

import com.google.gson.f_2;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YViewCountService.ViewCount;

import i.b.a.a_2;
import i.b_2;
import i.d_2;
import i.r;
import i.s;

/**
 * One-shot source. start() issues a single view-count query and emits either one value or one
 * error; nothing is rescheduled.
 */
public class YVideoViewCountDataSource extends DataSource<Long> {

    private final YViewCountService viewCountService;
    private final String videoId;
    private b_2<ViewCount> video;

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
        // devType, region and language are read once here, so later locale or option changes do
        // not reach this instance's queries.
        this.language = LocaleUtil.getLanguageTag();

        s retrofit = new s.a_2()
            .a(baseSapiUrl)
            .a(a_2.a(new f_2()))
            .a(SapiOkHttp.getInstance().getClient())
            .a();

        this.viewCountService = retrofit.a(YViewCountService.class);

    }

    @Override
    public void start() {
        // Each call replaces video, so stop() only reaches the most recent request.
        video = viewCountService.getViewCount(videoId, devType, region, language);

        video.a(new d_2<ViewCount>() {
            @Override
            public void onResponse(b_2<ViewCount> call,
                                   r<ViewCount> response) {
                // Unlike the concurrent source, an unsuccessful response is reported without the
                // videoId.
                if (response.a.c()) {
                    long viewCount = response.b.getViewCount();

                    onNext(viewCount);
                } else {
                    onError(new RuntimeException("Unable to query server"));
                }
            }

            @Override
            public void onFailure(b_2<ViewCount> call, Throwable t) {
                onError(new RuntimeException(t));
            }
        });
    }


    @Override
    public void stop() {
        if (null != video) {
            video.b();
        }
    }
}
