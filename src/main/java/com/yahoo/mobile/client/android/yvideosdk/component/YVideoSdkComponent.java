/*
 * Declares the root injection graph as an interface that hands out shared SDK objects. These
 * include the SDK instance, Android context, cast and pop-out managers, network clients, config,
 * caching, threading, ads and closed-caption helpers. Callers use it in three ways: ask a getter
 * for one dependency, have it fill an AutoPlayManager or a continuous-play delegate, or pass a
 * VideoContainerModule to plus to get a child VideoContainerComponent.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Component which serves as a container for dependency injection.
 * Holds singleton scoped dependencies or those
 * that need to be accessed by sub-components.
 */
public interface YVideoSdkComponent {

    /**
     * Creates a child component configured by the given module; the child can draw on the
     * dependencies this interface exposes, so removing a getter here can leave the child unable to
     * supply something.
     */
    VideoContainerComponent plus(VideoContainerModule videoContainerModule);

    // injects dependencies into the given object
    void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager);
    void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate delegate);

    // provides types upstream for injection
    AutoPlayManagerRegistry getAutoPlayManagerRegistry();
    Context getContext();
    YVideoSdk getVideoSdk();
    /**
     * Exposes a plain boolean flag rather than an object, so callers branch on it before using any
     * crash-reporting manager.
     */
    boolean getIsYCrashManagerAvailable();
    YVideoErrorCodes getYVideoErrorCodes();
    CastManager getCastManager();
    CastPopoutManager getCastPopoutManager();
    PopOutManager getPopOutManager();
    /**
     * Deprecated along with getVideoOkHtttp below; implementations must still supply both while
     * they remain on the interface.
     */
    @Deprecated
    SapiService getNetworkHelper();
    @Deprecated
    YVideoOkHttp getVideoOkHtttp();
    LocationProvider getLocationProvider();
    OathVideoConfig getYVideoSdkOptions();
    /**
     * Typed as Object, so callers must cast the result to whatever concrete type they expect.
     */
    Object getLightraySdk();

    VideoCacheManager getVideoCacheManager();

    FeatureManager getFeatureManager();
    ConnectivityManager getConnectivityManager();
    VideoSdkThreadPool getVideoSdkThreadPool();

    YVideoAdsUtil getAdsUtil();

    YSystemClosedCaptionSupport getClosedCaptionSupport();

    MediaItemDelegate getMediaItemDelegate();
}
