package com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm;

import android.os.Handler;
import android.util.Log;

import com.flux.store.actions.SessionAction;
import com.quatador.vrm.sdk.api.AdSessionCallback;
import com.quatador.vrm.sdk.api.BeaconListener;
import com.quatador.vrm.sdk.api.VrmAd;
import com.quatador.vrm.sdk.api.VrmAdsPlayer;
import com.quatador.vrm.sdk.api.VrmRequest;
import com.quatador.vrm.sdk.api.VrmSdk;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiInteractionConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a {@link AdsDelegate} for VRM client api request
 *
 */
public class VRMAdsDelegate implements VrmAdsPlayer, AdsDelegate<SapiMediaItem> {

    // region Fields and Constants
    public static final float DEFAULT_SKIP_OFFSET = -1.0f;
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
    private static final String TAG = "VRMAdsDelegate";

    VrmRequest vrmRequest;
    VrmAdsSessionCallback adsSessionCallback;
    List<BeaconListener> listenerList = new ArrayList<>();

    private VrmAd currentVrmAd;
    private VrmSdk vrmsdk;
    private AdsTelemetryListener adsTelemetryListener;

    // endregion

    public VRMAdsDelegate(VrmSdk vrmSdk) {
        this.vrmsdk = vrmSdk;
    }

    /**
     * This method get ad-break for a given Media item
     * @param sapiMediaItem sapi media Item
     * @param adBreakResponseListener The ad break listener
     */
    @Override
    public void getAdBreak(SapiMediaItem sapiMediaItem, AdBreakResponseListener adBreakResponseListener) {
        // A missing VRM response or an unsupported experience is answered synchronously with a
        // null break and no request is made.
        if (sapiMediaItem.getVrm() == null || !isAdSupported(sapiMediaItem)) {
            Log.d(TAG, "VRM response in SapiMediaItem " + sapiMediaItem.getVrm() + " isAdSupported " + isAdSupported(sapiMediaItem));
            adBreakResponseListener.onAdBreakAvailable(null);
            return;
        }
        // a watched preroll break already on the media item is returned without a new vrm request
        if (sapiMediaItem.getBreaks() != null && !sapiMediaItem.getBreaks().isEmpty()) {
            for (Break b : sapiMediaItem.getBreaks()) {
                // Only a preroll already marked watched short-circuits. The first match wins.
                if ("preroll".equals(b.getType()) && b.isAdGroupWatched()) {
                    adBreakResponseListener.onAdBreakAvailable(b);
                    return;
                }
            }
        }
        // Cancels the previous callback first, which may notify the previous listener, and then
        // cancels the previous request, so only one callback is active per getAdBreak call.
        cancelInternal();
        if (vrmsdk != null) {
            this.adsSessionCallback = new VrmAdsSessionCallback(sapiMediaItem, adBreakResponseListener);
            VrmRequest request = vrmsdk.currentRequest;
            // start a new ad session only when no request is pending
            if (request == null) {
                vrmsdk.sessionState.callback = adsSessionCallback;
                vrmsdk.dispatch.invoke(SessionAction.Start.INSTANCE);
                request = new VrmSdk.SessionRequest(vrmsdk);
                vrmsdk.currentRequest = request;
            }
            vrmRequest = request;
        }
    }

    private void cancelInternal() {
        if (adsSessionCallback != null) {
            adsSessionCallback.cancel();
        }
        if (vrmRequest != null) {
            vrmRequest.cancel();
        }
    }

    @Override
    public void cancel() {
        cancelInternal();
        // release all the beacon listeners
        if (vrmsdk != null && !listenerList.isEmpty()) {
            // Every recorded listener is removed from the sdk before the list is cleared, so a
            // later cancel() does nothing here.
            for (BeaconListener listener : listenerList) {
                vrmsdk.removeBeaconListener(listener);
            }
            listenerList.clear();
        }
    }

    // region VrmAdsPlayer methods
    @Override
    public void notifyDurationReceived(long durationMs) {
        // Player-level events go to the sdk's adsPlayer. The notifyAd* methods below go to
        // currentVrmAd instead. With a null sdk these calls do nothing.
        Log.d(TAG, "notifyDurationReceived - " + durationMs);
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyDurationReceived(durationMs);
        }
    }

    @Override
    public void notifyViewportSize(int width, int height) {
        Log.d(TAG, "notifyViewportSize width - " + width + ", height - " + height);
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyViewportSize(width, height);
        }
    }

    @Override
    public void notifyPaused() {
        Log.d(TAG, "notifyPaused");
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyPaused();
        }
    }

    @Override
    public void notifyResumed() {
        Log.d(TAG, "notifyResumed");
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyResumed();
        }
    }

    @Override
    public void notifyFinished() {
        Log.d(TAG, "notifyFinished");
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyFinished();
        }
    }

    @Override
    public void notifyError(Error error) {
        Log.d(TAG, "notifyError - " + error);
        if (vrmsdk != null) {
            vrmsdk.adsPlayer.notifyError(error);
        }
    }

    /**
     *  This method adds a beacon listener to the VRMClientApi
     * @param listener The ad beacon listener
     */
    public void addBeaconListener(final BeaconListener listener) {
        if (vrmsdk != null && listener != null) {
            Log.d(TAG, "adding beacon listener - " + listener);
            listenerList.add(listener);
            // Skips registering with the notifier when it already holds this listener, but the
            // listener is still recorded in listenerList so cancel() removes it.
            if (!Intrinsics.areEqual(vrmsdk.beaconNotifier.listener, listener)) {
                vrmsdk.beaconNotifier.addListener(listener);
            }
        }
    }

    /**
     * This method removes a beacon listener to the VRMClientApi
     * @param listener The ad beacon listener
     */
    public void removeBeaconListener(final BeaconListener listener) {
        if (vrmsdk != null && listener != null) {
            Log.d(TAG, "removing beacon listener - " + listener);
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // stays recorded once.
            listenerList.remove(listener);
            vrmsdk.removeBeaconListener(listener);
        }
    }

    /**
     * This method notifies the current size of webview for an Ad
     * @param width width of the webview
     * @param height height of the webview
     */
    public void notifyAdViewportSize(int width, int height) {
        // Ad-level events are dropped until the first onNewAd. currentVrmAd is never reset
        // afterwards, so they keep going to the last ad received.
        if (currentVrmAd != null) {
            currentVrmAd.notifyViewportSize(width, height);
        }
    }

    /**
     * This method notifies when Ad status is muted or unmuted
     * @param isMuted
     */
    public void notifyAdMute(boolean isMuted) {
        if (currentVrmAd != null) {
            currentVrmAd.notifyMute(isMuted);
        }
    }

    /**
     * This method notifies when the Ad duration is received
     * @param durationMs
     */
    public void notifyAdDurationReceived(long durationMs) {
        if (currentVrmAd != null) {
            Log.d(TAG, "notifyAdDurationReceived - " + durationMs);
            currentVrmAd.notifyDurationReceived(durationMs);
        }
    }

    /**
     * This method notifies the current play position for an Ad
     * @param positionMs
     */
    public void notifyAdPositionUpdate(long positionMs) {
        if (currentVrmAd != null) {
            currentVrmAd.notifyPositionUpdate(positionMs);
        }
    }

    /**
     * This method notifies when the ad is paused
     */
    public void notifyAdPaused() {
        if (currentVrmAd != null) {
            currentVrmAd.notifyPaused();
        }
    }

    /**
     * This method notifies when the ad is resumed
     */
    public void notifyAdResumed() {
        if (currentVrmAd != null) {
            currentVrmAd.notifyResumed();
        }
    }

    /**
     * This method notifies when the Ad URL is clicked
     */
    public void notifyAdUrlClicked() {
        if (currentVrmAd != null) {
            currentVrmAd.notifyUrlClicked();
        }
    }

    /**
     * This method notifies when the error has occured during Ad playback
     */
    public void notifyAdError(VrmAd.Error error) {
        if (currentVrmAd != null) {
            currentVrmAd.notifyError(error);
        }
    }

    /**
     * This method notifies when the Ad is finished
     */
    public void notifyAdFinished() {
        if (currentVrmAd != null) {
            currentVrmAd.notifyFinished();
        }
    }
    // endregion

    private boolean isAdSupported(SapiMediaItem sapiMediaItem) {
        // lightbox and smarttop depend on their feature flags. utility or a null experience name
        // is unsupported. feed-content and vertical-video are unsupported. Every other name is
        // supported.
        boolean isAdSupported = false;
        // feed-content and vertical-video experiences never support ads
        boolean isNotInvalidAdSupportExperience = !"feed-content".equals(sapiMediaItem.getExperienceName()) &&
                !"vertical-video".equals(sapiMediaItem.getExperienceName());
        if ("lightbox".equals(sapiMediaItem.getExperienceName())) {
            isAdSupported = isNotInvalidAdSupportExperience && getSapiConfig().getFeatureManager().isAdEnabledLightBox();
        } else if ("smarttop".equals(sapiMediaItem.getExperienceName())) {
            isAdSupported = isNotInvalidAdSupportExperience && getSapiConfig().getFeatureManager().isAdEnabledSmartTop();
        } else if ("utility".equals(sapiMediaItem.getExperienceName()) || (sapiMediaItem.getExperienceName() == null)) {
            isAdSupported = false;
        } else {
            isAdSupported = isNotInvalidAdSupportExperience;
        }
        return isAdSupported;
    }

    SapiMediaItemProviderConfig getSapiConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    public AdsTelemetryListener getAdsTelemetryListener() {
        return adsTelemetryListener;
    }

    public VRMAdsDelegate setAdsTelemetryListener(AdsTelemetryListener adsTelemetryListener) {
        this.adsTelemetryListener = adsTelemetryListener;
        return this;
    }

    /**
     * Listener that logs pending telemetry events
     */
    public interface AdsTelemetryListener {
        void logPendingEvents();
    }

    // region --- VrmAdsSessionCallback Listener
    class VrmAdsSessionCallback implements AdSessionCallback {
        private SapiMediaItem mediaItem;
        private AdBreakResponseListener responseListener;
        private int numberOfSlots;
        private int adsCount;
        SapiBreak adBreak;
        Handler handler;
        VrmRunnable runnable;

        List<SapiBreakItem> sapiBreakItemList = new ArrayList<SapiBreakItem>();

        public VrmAdsSessionCallback(SapiMediaItem item, AdBreakResponseListener adBreakListener) {
            this.mediaItem = item;
            this.responseListener = adBreakListener;
            // new Handler() binds to the calling thread's Looper, so getAdBreak must run on a
            // Looper thread; the timeout runnable and its cancel() then run on that same thread.
            handler = new Handler();
            runnable = new VrmRunnable();
            runnable.setCallBack(this);
            // The timeout starts as soon as the callback is built, before any session event. If it
            // fires before onSessionStart, numberOfSlots is 0 and cancel() reports a null break.
            handler.postDelayed(runnable, getSapiConfig().getAdTimeOut());

        }

        @Override
        public void onSessionStart(int countOfSlots, String id) {
            Log.d(TAG, "onSessionStart, numberOfSlots - " + countOfSlots);
            numberOfSlots = countOfSlots;
            for (int i=0; i<numberOfSlots; i++) {
                sapiBreakItemList.add(createDefaultBreakItem());
            }
        }

        @Override
        public void onNewAd(VrmAd vrmAd) {
            // veto the timeout runnable to notify the ads
            handler.removeCallbacks(runnable);
            // Set before the slot check, so an ad beyond the slot count still receives the
            // ad-level notify calls even though it is not added to the break.
            currentVrmAd = vrmAd;
            // Bail out if count is more than the slots received
            if (adsCount >= numberOfSlots) {
                return;
            }
            SapiSource sapiSource = createSapiSource(vrmAd);
            SapiBreakItem sapiBreakItem = createSapiBreakItem(vrmAd, sapiSource);
            // Replaces the placeholder made in onSessionStart at this index. Without
            // onSessionStart, numberOfSlots is 0 and the method returns above, so this index is
            // always in range.
            sapiBreakItemList.set(adsCount, sapiBreakItem);
            // call responseListener for first onNewAd() callback
            if (adsCount == 0) {
                // Built once from the first ad, holding sapiBreakItemList. Later ads only fill the
                // list and are reported by sending this same adBreak through onAdBreakUpdate.
                adBreak = createSapiBreak(vrmAd);
                responseListener.onAdBreakAvailable(adBreak);

                // call for subsequent onNewAd() responses to update sapiBreak
            } else if(adsCount < numberOfSlots) {
                responseListener.onAdBreakUpdate(adBreak);
            }
            adsCount ++;

            // start the timeout runnable to wait for the new ad
            if (adsCount < numberOfSlots) {
                // Re-arms the timeout only while slots remain. After the last slot, only
                // onSessionEnd or cancel() report again.
                handler.postDelayed(runnable, getSapiConfig().getAdTimeOut());
            }
        }

        @Override
        public void onSessionEnd() {
            Log.d(TAG, "######## onSessionEnd ######  ");

            // If some but not all slots were filled, the partial break is finalised by update. If
            // none was, the listener gets onAdBreakAvailable(null); a full break was already given.
            if (adsCount > 0 && adsCount < numberOfSlots) {
                // Deactivate the break items without source
                deactivateUndeliveredAds();
                responseListener.onAdBreakUpdate(adBreak);
            } else if (adsCount == 0) {
                // otherwise notify with a null sapiBreak
                responseListener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(runnable);
        }

        /**
         * To handle timeout for waiting VRM response after submitting ad request.
         */
        public void cancel() {
            // Timeout path. With 3 slots and 1 ad delivered, the two placeholder items are
            // deactivated and the same adBreak is sent as an update. With no ad delivered, the listener
            // gets a null break; with every slot filled, the break was already given.
            if (adsCount > 0 && adsCount < numberOfSlots) {
                if(deactivateUndeliveredAds()) {
                    responseListener.onAdBreakUpdate(adBreak);
                }
            } else if (adsCount == 0) {
                // otherwise notify with a null sapiBreak
                responseListener.onAdBreakAvailable(null);
            }
            handler.removeCallbacks(runnable);
        }

        private boolean deactivateUndeliveredAds() {
            boolean adsDeactivated = false;
            for (SapiBreakItem sapiBreakItem : sapiBreakItemList) {
                if (!sapiBreakItem.hasValidSource()) {
                    sapiBreakItem.deactivate();
                    adsDeactivated = true;
                }
            }
            return adsDeactivated;
        }

        private SapiBreakItem createDefaultBreakItem() {
            // Placeholder with an empty source. Slots no ad replaces are the ones
            // deactivateUndeliveredAds may deactivate.
            return SapiBreakItem.builder()
                    .duration((float) TIME_END_OF_SOURCE)
                    .config(SapiInteractionConfig.builder()
                            .chromeLess(false)
                            .allowSeek(false)
                            .allowSkipOffset(DEFAULT_SKIP_OFFSET)
                            .clickUrl("")
                            .build())
                    .source(createDefaultSapiSource())
                    .type("ad")
                    .build();
        }

        private SapiSource createDefaultSapiSource() {
            return SapiSource.builder()
                    .streamingUrl("")
                    .contentType("")
                    .build();
        }

        private SapiSource createSapiSource(VrmAd vrmAd){
            return SapiSource.builder()
                    .streamingUrl(SapiSource.getValidStreamingUrl(vrmAd.getMediaFiles().get(0).url))
                    .contentType(vrmAd.getMediaFiles().get(0).mimeType)
                    .build();
        }

        private SapiBreakItem createSapiBreakItem(VrmAd vrmAd, SapiSource sapiSource){
            return SapiBreakItem.builder()
                    .duration((float) TIME_END_OF_SOURCE)
                    .config(SapiInteractionConfig.builder()
                            .chromeLess(false)
                            .allowSeek(false)
                            .allowSkipOffset(DEFAULT_SKIP_OFFSET)
                            .clickUrl(vrmAd.getClickUrl())
                            .build())
                    .customInfo(new HashMap<String, String>())
                    .id(vrmAd.getMediaFiles().get(0).url)
                    .source(sapiSource)
                    .type("ad")
                    .build();
        }

        private SapiBreak createSapiBreak(VrmAd vrmAd) {
            return SapiBreak.builder()
                    .breakItems(sapiBreakItemList)
                    .id(mediaItem.getId())
                    .active(true)
                    .backToLiveDuration(0f)
                    .breakType("preroll")
                    .height(vrmAd.getMediaFiles().get(0).size.height)
                    .width(vrmAd.getMediaFiles().get(0).size.width)
                    .type("preroll")
                    .startOffset(0f)
                    .startTime(0f)
                    .customInfo(new HashMap<String, String>())
                    .build();
        }
    }

    static class VrmRunnable implements Runnable {
        VrmAdsSessionCallback adsSessionCallback;

        @Override
        public void run() {
            adsSessionCallback.cancel();
        }

        public void setCallBack(VrmAdsSessionCallback callBack) {
            this.adsSessionCallback = callBack;
        }
    }
    // endregion --- VrmAdsSessionCallback Listener
}
