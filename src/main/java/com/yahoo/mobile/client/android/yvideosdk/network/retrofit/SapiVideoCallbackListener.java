/*
 * Turns the HTTP result of one video fetch into a list of videos and an instrumentation string.
 * onResponse parses only 2xx answers that have a body, using parse, and hands off to onFailure
 * when Gson rejects the JSON. Every result ends in exactly one handleVideos call, so a subclass
 * can reorder or filter the list by overriding that single method. Both listeners are optional and
 * are checked for null at each use.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a video streams API answer into YVideo objects for its response listener, and tells the
 * instrumentation listener how the call went. A failed call or an answer that does not parse
 * hands over an empty list.
 */
public class SapiVideoCallbackListener {

    /**
     * videoIds and location are only stored and returned by their getters; nothing in this class
     * reads them.
     */
    private final List<String> videoIds;
    private final Location location;
    private final VideoResponseListener videoResponseListener;
    private final NetworkInstrumentationListener networkInstrumentationListener;
    /**
     * Sent to the instrumentation listener on both success and error, so each report can be
     * matched to its request.
     */
    private final String url;

    public SapiVideoCallbackListener(List<String> videoIds, Location location,
                                     VideoResponseListener videoResponseListener,
                                     NetworkInstrumentationListener networkInstrumentationListener,
                                     String url) {
        this.videoIds = videoIds;
        this.location = location;
        this.videoResponseListener = videoResponseListener;
        this.networkInstrumentationListener = networkInstrumentationListener;
        this.url = url;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * A non-2xx status or a null body skips parsing. The instrumentation listener still hears
     * onVideoApiCalled, with a null instrument string, and handleVideos gets an empty list. For
     * example, a 404 after 120 ms reports 404 and 120 and delivers no videos.
     */
    void onResponse(int statusCode, String body, long latencyMs) {
        List<YVideo> videos = new ArrayList<>();
        String instrumentString = null;
        // The success range is 200 to 299 inclusive; redirects and errors fall outside it.
        if (statusCode >= 200 && statusCode < 300 && body != null) {
            try {
                Parsed parsed = parse(body);
                videos = parsed.videos;
                instrumentString = parsed.instrumentString;
            } catch (JsonParseException | IllegalStateException e) {
                onFailure(e.getMessage());
                return;
            }
        }
        if (networkInstrumentationListener != null) {
            networkInstrumentationListener.onVideoApiCalled(url, latencyMs, statusCode, instrumentString);
        }
        handleVideos(videos);
    }

    void onFailure(String errorMessage) {
        if (networkInstrumentationListener != null) {
            networkInstrumentationListener.onVideoApiError(url, errorMessage);
        }
        handleVideos(new ArrayList<YVideo>());
    }

    /**
     * When Gson yields no object, the result is an empty list and no instrument string, not an
     * error.
     */
    Parsed parse(String body) {
        VideoResponse response = new Gson().fromJson(body, VideoResponse.class);
        return response == null ? new Parsed(new ArrayList<YVideo>(), null)
                : new Parsed(response.getVideosList(), response.getInstrumentString());
    }

    void handleVideos(List<YVideo> videos) {
        if (videoResponseListener != null) {
            videoResponseListener.handleVideos(videos);
        }
    }

    /**
     * Holds both parse results so parse can return them as one value.
     */
    static class Parsed {
        final List<YVideo> videos;
        final String instrumentString;

        Parsed(List<YVideo> videos, String instrumentString) {
            this.videos = videos;
            this.instrumentString = instrumentString;
        }
    }
}
