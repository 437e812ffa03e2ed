/*
 * Picks the InputOptionsVideosRequester subclass that fits a given InputOptions and passes the
 * shared config options and YVideoNetworkUtil into each one it creates. A new requester is built
 * on every call, and the factory holds only those two collaborators. A second method builds the
 * related-videos requester with an explicit start and count instead of the defaults.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

class InputOptionsVideoRequesterFactory {

    private OathVideoConfig mOptions;
    private YVideoNetworkUtil mNetworkUtil;

    public InputOptionsVideoRequesterFactory(final OathVideoConfig options, final YVideoNetworkUtil networkUtil) {
        this.mOptions = options;
        this.mNetworkUtil = networkUtil;
    }

    public InputOptionsVideosRequester getInputOptionsVideosRequester(final InputOptions inputOptions,
                                                                      final NetworkInstrumentationListener networkInstrumentationListener,
                                                                      int attemptNumber,
                                                                      final VideoResponseListener videoResponseListener) {
        InputOptionsVideosRequester inputOptionsToVideoUrl;
        // inputOptions must be non-null. The checks run in a fixed order: a non-empty URL, then a
        // non-null UUID list, then a non-null metadata list, then a channel id or alias, and
        // otherwise the single-UUID requester. For example, options with both a URL and a UUID
        // list get the URL requester, and an empty but non-null UUID list still picks the list
        // requester.
        if (!TextUtils.isEmpty(inputOptions.getVideoUrl())) {
            inputOptionsToVideoUrl = new InputOptionsUrlVideosRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else if (inputOptions.getVideoUUidList() != null) {
            inputOptionsToVideoUrl = new InputOptionsVideosUUidListVideoRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else if (inputOptions.getVideoMetadataList() != null) {
            inputOptionsToVideoUrl = new InputOptionsVideosMetadataListRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
        } else {
            if (inputOptions.getChannelId() != null || inputOptions.getChannelAlias() != null) {
                inputOptionsToVideoUrl = new InputOptionsRelatedVideoRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
            } else {
                inputOptionsToVideoUrl = new InputOptionsUUidVideoRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, mOptions, mNetworkUtil);
            }
        }
        return inputOptionsToVideoUrl;
    }

    InputOptionsRelatedVideoRequester getInputOptionsRelatedVideoRequester(final InputOptions inputOptions,
                                                                           final NetworkInstrumentationListener networkInstrumentationListener,
                                                                           int attemptNumber,
                                                                           final VideoResponseListener videoResponseListener,
                                                                           int start, int count) {
        // Used to page related videos: start and count go to the requester in place of the 0 and
        // 20 defaults.
        return new InputOptionsRelatedVideoRequester(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, start, count, mOptions, mNetworkUtil);
    }
}
