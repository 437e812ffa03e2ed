/*
 * Starts video fetch requests for InputOptions. Each method asks the injected
 * InputOptionsVideoRequesterFactory for a requester, hands it the listeners, takes its
 * YVideoFetchRequest, starts it when non-null, and returns it. The class is marked @Deprecated.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

@Deprecated
public class SapiService {

    public static final String TAG = SapiService.class.getSimpleName();

    /**
     * Set once in the constructor and shared by both fetch methods.
     */
    private InputOptionsVideoRequesterFactory mFactory;

    public SapiService(final InputOptionsVideoRequesterFactory factory) {
        mFactory = factory;
    }

    /**
     * The caller's tag is forwarded to the requester. A null request is returned without being
     * started, so callers must check for null.
     */
    public YVideoFetchRequest getVideo(final InputOptions inputOptions,
                                       final VideoResponseListener videoResponseListener,
                                       final int tag,
                                       final NetworkInstrumentationListener networkInstrumentationListener) {

        YVideoFetchRequest networkRequest = mFactory.getInputOptionsVideosRequester(
                inputOptions,
                networkInstrumentationListener,
                tag,
                videoResponseListener).getVideosFetchRequest();
        if (null != networkRequest) {
            networkRequest.start();
        }
        return networkRequest;
    }

    public YVideoFetchRequest getRelatedVideos(final InputOptions inputOptions,
                                               final VideoResponseListener videoResponseListener,
                                               final NetworkInstrumentationListener networkInstrumentationListener,
                                               final int offset,
                                               final int size) {
        // Related-video requests always use tag 0; offset and size are forwarded unchanged.
        YVideoFetchRequest networkRequest = mFactory.getInputOptionsRelatedVideoRequester(
                inputOptions,
                networkInstrumentationListener,
                0,
                videoResponseListener,
                offset,
                size).getVideosFetchRequest();
        if (null != networkRequest) {
            networkRequest.start();
        }
        return networkRequest;
    }
}
