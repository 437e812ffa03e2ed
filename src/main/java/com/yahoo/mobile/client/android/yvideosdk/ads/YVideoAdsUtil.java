/*
 * Fetches video ad information and chooses network-dependent ad limits for the video SDK. Each
 * public fetch method builds a task of a specific ad-position type and runs it on the shared
 * thread pool. The task gets this util, the caller's callback, handler and metadata, and the
 * method returns it at once. The timeout and bitrate getters check current Wi-Fi connectivity on
 * every call, so their result can change between calls. The remaining helpers are stateless: they
 * validate an ad response's URL and build the text that labels an ad for display.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdBootStrapMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

public class YVideoAdsUtil {

    /**
     * Shared pool that runs every ad-info task created below; the two managers that follow are
     * read on each call to choose between Wi-Fi and metered-network settings.
     */
    private final VideoSdkThreadPool videoSdkThreadPool;
    private final FeatureManager featureManager;
    private final ConnectionManager connectionManager;

    public YVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool,
                         FeatureManager featureManager,
                         ConnectionManager connectionManager) {
        this.videoSdkThreadPool = videoSdkThreadPool;
        this.featureManager = featureManager;
        this.connectionManager = connectionManager;
    }

    public void initAds(String region) {
        // Delegates to the ads SDK's static initialization; this class keeps nothing from it.
        VideoAdsSDK.initAds(region);
    }

    /**
     * All the fetch methods follow one pattern. They build a task bound to this util, submit it to
     * the pool without waiting, and return it so the caller holds a handle on the running request.
     * Pre-roll takes no position argument.
     */
    public AdInfoAsyncTask getPreRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback, Handler handler, SapiMediaItem videoData, VideoAdCallMetadata videoAdCallMetadata) {
        AdInfoAsyncTask adInfoAsyncTask = new PreRollVideoAdInfoAsyncTask(this, videoData, handler, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(adInfoAsyncTask);
        return adInfoAsyncTask;
    }

    public AdInfoAsyncTask getMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback, Handler handler, SapiMediaItem videoData, Integer cuePointIndex, VideoAdCallMetadata videoAdCallMetadata) {
        // The cue point index goes through to the task unchanged; it is the only input that
        // pre-roll lacks.
        AdInfoAsyncTask adInfoAsyncTask = new MidRollVideoAdInfoAsyncTask(this, videoData, handler, cuePointIndex, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(adInfoAsyncTask);
        return adInfoAsyncTask;
    }

    public AdInfoAsyncTask getLiveMidRollVideoAdInfoInBackground(AdInfoAsyncTask.Callback callback,
                                                                  Handler handler, SapiMediaItem videoData,
                                                                  VideoAdCallMetadata videoAdCallMetadata) {
        AdInfoAsyncTask adInfoAsyncTask = new LiveMidRollVideoAdInfoAsyncTask(this, videoData, handler,
                callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(adInfoAsyncTask);
        return adInfoAsyncTask;
    }

    /**
     * Unlike its siblings, this method takes the handler first and the callback last, so check
     * argument order when calling it.
     */
    public AdInfoAsyncTask getBestLiveMidRollVideoAdInfoInBackground(Handler handler,
                                                                 SapiMediaItem videoData,
                                                                 Long bestCombinationLive,
                                                                 VideoAdCallMetadata videoAdCallMetadata,
                                                                 AdInfoAsyncTask.Callback callback) {
        AdInfoAsyncTask adInfoAsyncTask = new LiveMidRollBestCombinationVideoAdInfoAsyncTask(this,
                videoData, handler, bestCombinationLive, callback, videoAdCallMetadata);
        videoSdkThreadPool.executeAsyncTask(adInfoAsyncTask);
        return adInfoAsyncTask;
    }

    public AdInfoAsyncTask cueLiveMidRollVideoAdInfoBackground(SapiMediaItem videoData, Handler handler,
                                                              AdInfoAsyncTask.Callback mAdInfoCallback,
                                                              VideoAdCallMetadata videoAdCallMetadata,
                                                              String cueId, int cuePointIndex,
                                                              String cueIdType, int cueIDBreakLength) {
        // The cue id, id type, index and break length are all forwarded unchanged to the task's
        // constructor.
        AdInfoAsyncTask adInfoAsyncTask = new CueLiveMidRollVideoAdInfoAsyncTask(this, videoData, handler,
                mAdInfoCallback, videoAdCallMetadata, cueId, cuePointIndex, cueIdType, cueIDBreakLength);
        videoSdkThreadPool.executeAsyncTask(adInfoAsyncTask);
        return adInfoAsyncTask;
    }

    public VideoAdBootStrapMetadata createVideoAdBootStrapMetadataFromInitData(Context context) {
        VideoAdBootStrapMetadata videoAdBootStrapMetadata = new VideoAdBootStrapMetadata();
        // Stores the application context rather than the given one, so the metadata does not keep
        // a shorter-lived context such as an Activity alive.
        videoAdBootStrapMetadata.setContext(context.getApplicationContext());
        return videoAdBootStrapMetadata;
    }

    public boolean adCallResponseHasValidStreamingURL(VideoAdCallResponse videoAdCallResponse) {
        // False for a null response, a null ad URL, or a URL whose string form is empty; only a
        // non-empty URL string yields true.
        return videoAdCallResponse != null && videoAdCallResponse.getAdUrl() != null
            && !TextUtils.isEmpty(videoAdCallResponse.getAdUrl().toString());
    }

    public long getAdTimeout () {
        // Evaluated at call time, so a device that moves off Wi-Fi gets the cellular timeout on
        // the next request.
        return connectionManager.hasWifiConnectivity() ?
                featureManager.getAdWifiTimeout() :
                featureManager.getAdCellTimeout();
    }

    public int getMaxBitrateKbpsForAds() {
        // Same connectivity check as the timeout. Any non-Wi-Fi state is treated as metered,
        // including no connection.
        return connectionManager.hasWifiConnectivity() ?
                featureManager.getWifiMaxBitrateKbpsForAds() :
                featureManager.getMeteredNetworkMaxBitrateKbpsForAds();
    }

    public static String getAdSlug(Context appContext, VideoAdCallResponseContainer videoAdCallResponseContainer) {
        // A null container gives a null slug, so callers must handle the absent label.
        if (videoAdCallResponseContainer == null) {
            return null;
        }
        // A single ad uses the plain slug string. Otherwise the multiple-ad format receives a
        // one-based position and the total: current index 0 of 3 ads yields arguments 1 and 3.
        return videoAdCallResponseContainer.getAdCount() == 1 ?
                appContext.getString(R.string.yahoo_videosdk_acc_ad_slug) :
                String.format(appContext.getString(R.string.yahoo_videosdk_acc_ad_slug_multiple),
                        videoAdCallResponseContainer.getCurrentAdIndex() + 1,
                        videoAdCallResponseContainer.getAdCount());
    }
}
