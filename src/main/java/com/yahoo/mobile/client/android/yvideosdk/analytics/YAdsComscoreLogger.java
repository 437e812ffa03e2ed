package com.yahoo.mobile.client.android.yvideosdk.analytics;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;

/**
 * Sends a player's ad and video events to the Comscore endpoint of the SDK's configuration, when
 * Comscore is switched on there.
 */
public class YAdsComscoreLogger {

    private final ComScore comScore;
    private final FeatureManager featureManager;

    public YAdsComscoreLogger(ComScore comScore, FeatureManager featureManager) {
        this.comScore = comScore;
        this.featureManager = featureManager;
    }

    public void logEvent(@ComScore.Event int event, SapiMediaItem mediaItem, VideoAdCallResponse adCallResponse, int volume) {
        if (!featureManager.isComScoreEnabled()) {
            return;
        }
        comScore.logComscoreEvent(event, mediaItem, adCallResponse, featureManager.getComscoreLogUrl(), volume);
    }
}
