package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The streams answer for a list of related videos. The videos keep the related list's order,
 * since the related videos' instrumentation rests on their rank there; fetched videos that are
 * not in that list follow at the end.
 */
public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiVideoCallbackListener {

    private final List<YVideo> relatedVideos;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> videoIds, Location location,
                                                                    VideoResponseListener videoResponseListener,
                                                                    NetworkInstrumentationListener networkInstrumentationListener,
                                                                    String url, List<YVideo> relatedVideos) {
        super(videoIds, location, videoResponseListener, networkInstrumentationListener, url);
        this.relatedVideos = relatedVideos;
    }

    @Override
    void handleVideos(List<YVideo> videos) {
        List<YVideo> ordered = new ArrayList<>();
        List<YVideo> rest = new ArrayList<>(videos);
        for (YVideo related : relatedVideos) {
            for (YVideo video : videos) {
                if (video.getId() != null && video.getId().equals(related.getId()) && rest.remove(video)) {
                    ordered.add(video);
                    break;
                }
            }
        }
        ordered.addAll(rest);
        super.handleVideos(ordered);
    }
}
