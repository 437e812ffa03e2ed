/*
 * Keeps the base listener's constructor and handling and changes only how the answer body is
 * parsed. Here Gson maps it to a related videos response, whose video list and instrument string
 * make up the result.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.google.gson.Gson;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.RelatedVideosResponse;

import java.util.ArrayList;
import java.util.List;

/** Parses a related videos API answer into the related YVideo list. */
public class SapiRelatedVideoCallbackListener extends SapiVideoCallbackListener {

    public SapiRelatedVideoCallbackListener(List<String> videoIds, Location location,
                                            VideoResponseListener videoResponseListener,
                                            NetworkInstrumentationListener networkInstrumentationListener,
                                            String url) {
        super(videoIds, location, videoResponseListener, networkInstrumentationListener, url);
    }

    @Override
    Parsed parse(String body) {
        // A new Gson for each call. Gson gives null for an empty body.
        RelatedVideosResponse response = new Gson().fromJson(body, RelatedVideosResponse.class);
        // A null response becomes an empty list with no instrument string, so the base always gets
        // a Parsed object.
        return response == null ? new Parsed(new ArrayList<YVideo>(), null)
                : new Parsed(response.getRelatedVideosList(), response.getInstrumentString());
    }
}
