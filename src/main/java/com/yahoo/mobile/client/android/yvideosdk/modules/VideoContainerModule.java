/*
 * Declares the video-container bindings: an ads ComScore logger, a background Handler and an
 * integer id taken from YVideoSdk, and AdsDelegate mapped onto YAdsDelegate. Each carries
 * VideoContainerScope, so a component with that scope reuses one value per container.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.analytics.ComScore;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.component.VideoContainerScope;

public class VideoContainerModule {

    @VideoContainerScope
    YAdsComscoreLogger provideAdsComscoreLogger(FeatureManager featureManager) {
        return new YAdsComscoreLogger(new ComScore(), featureManager);
    }

    @VideoContainerScope
    Handler provideBackgroundHandler(YVideoSdk yVideoSdk) {
        // The handler is the SDK's own rather than a new one, so work posted through it runs on
        // the SDK's Looper.
        return yVideoSdk.getBackgroundHandler();
    }

    @VideoContainerScope
    int provideYvapId(YVideoSdk yVideoSdk) {
        return yVideoSdk.getConfig().getYvapAdId();
    }

    @VideoContainerScope
    AdsDelegate provideAdsDelegate(YAdsDelegate yAdsDelegate) {
        // Binds the interface to the concrete YAdsDelegate, so consumers of AdsDelegate receive
        // the injected instance.
        return yAdsDelegate;
    }
}
