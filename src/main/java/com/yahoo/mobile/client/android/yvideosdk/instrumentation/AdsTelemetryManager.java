/*
 * Forwards player telemetry events to the ad delegate of the current media item, which may be a
 * VRMAdsDelegate or a YVapAdsDelegate. onContentChanged stores the content type and media item
 * that onEvent reads, so events that arrive before it, or for an item with neither delegate, are
 * dropped. For VRM, isContentWithValidVRMAdResponse chooses between the content-level calls
 * (notifyResumed, notifyFinished, notifyError) and the ad-level calls. Each VRM notification is
 * followed by processPendingVRMEvents. For YVap, most calls are made only when the content type is
 * 1, and adPlaybackError carries a YVap error forward to the next VIDEO_STARTED.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.util.Log;

import com.quatador.vrm.sdk.api.VrmAd;
import com.quatador.vrm.sdk.api.VrmAdsPlayer;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap.YVapAdsDelegate;

/**
 * Manages notification of instrumentation events to the Ads delegates.
 */
public class AdsTelemetryManager implements TelemetryListener, PlaybackEventListener {
    private static final String TAG = "AdsTelemetryManager";

    /**
     * Assigned only by onContentChanged. While it is null, both delegate getters return null and
     * onEvent returns early.
     */
    private MediaItem currentMediaItem;
    /**
     * Defaults to 0 until onContentChanged runs. The code compares it only against 0 and 1.
     */
    private int currentContentType;
    /**
     * Set by a YVap VIDEO_ERROR under content type 1. Cleared by every VIDEO_STARTED that gets
     * past the early return. While true, it suppresses notifyAdNotStarted.
     */
    private Boolean adPlaybackError = false;

    /**
     * @return true if current media item has a VRMAdsDelegate
     */
    private boolean isMediaItemWithVRMAdsDelegate() {
        return currentMediaItem != null && currentMediaItem.getAdsDelegate() instanceof VRMAdsDelegate;
    }

    /**
     * @return true if current media item has a YVapAdsDelegate
     */
    private boolean isMediaItemWithYVapAdsDelegate() {
        return currentMediaItem != null && currentMediaItem.getAdsDelegate() instanceof YVapAdsDelegate;
    }

    /**
     * @return true when the current content has a VRMAdsDelegate and a valid VRM ad response
     */
    private boolean isContentWithValidVRMAdResponse() {
        // All four conditions must hold. If the item has a VRM delegate but this is false, for
        // example under content type 1 or when getVrm() is null, events go to the ad-level VRM
        // calls instead.
        return currentMediaItem != null && currentContentType == 0 && currentMediaItem.getAdsDelegate() instanceof VRMAdsDelegate &&
                currentMediaItem instanceof SapiMediaItem && ((SapiMediaItem) currentMediaItem).getVrm() != null;
    }

    /**
     * Returns the VRMAdsDelegate for the given MediaItem or null.
     * @return VRMAdsDelegate instance
     */
    private VRMAdsDelegate getVRMAdsDelegate() {
        if (isMediaItemWithVRMAdsDelegate()) {
            return (VRMAdsDelegate) currentMediaItem.getAdsDelegate();
        }
        return null;
    }

    /**
     * Returns the YVapAdsDelegate for the given MediaItem or null.
     * @return YVapAdsDelegate instance
     */
    private YVapAdsDelegate getYVapAdsDelegate() {
        if (isMediaItemWithYVapAdsDelegate()) {
            return (YVapAdsDelegate) currentMediaItem.getAdsDelegate();
        }
        return null;
    }

    /**
     * Callback for TelemetryListener.
     * This is called whenever an event occurs in the telemetry system.
     *
     * @param event the current event occurred in the telemetry system
     */
    @Override
    public void onEvent(final TelemetryEvent event) {
        // Make sure the event is mapped to a know type
        TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
        // Both delegates are looked up from the current item once per event. The early return
        // below ensures that at least one of them is non-null in the switch.
        VRMAdsDelegate vrmAdsDelegate = getVRMAdsDelegate();
        YVapAdsDelegate yvapAdsDelegate = getYVapAdsDelegate();

        // If it is not a known type or if the media item does not have any ad delegate
        // return
        if (eventType == null || (vrmAdsDelegate == null && yvapAdsDelegate == null) ) {
            return;
        }
        Log.d(TAG, "Event fired: " + event.type());

        // Handle the event depending on the type
        switch (eventType) {

            // These event types are recognised but deliberately not forwarded to either delegate.
            case PLAYER_REQUESTED:
            case PLAYER_LOADED:
            case PLAYER_INITIALIZED:
            case VIDEO_PREPARED:
            case VIDEO_STALLED:
            case VIDEO_BIT_RATE_CHANGED:
            case VIDEO_INCOMPLETE:
                break;

            case VIDEO_STARTED:
                if (vrmAdsDelegate != null) {
                    if (isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyResumed");
                        vrmAdsDelegate.notifyResumed();
                        processPendingVRMEvents();
                    } else {
                        Log.d(TAG, "notifyAdResumed");
                        vrmAdsDelegate.notifyAdResumed();
                        processPendingVRMEvents();
                    }
                // YVap case
                 } else {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdStarted();
                    } else if(currentContentType == 0 && !adPlaybackError) {
                        yvapAdsDelegate.notifyAdNotStarted();
                    }
                }
                // Cleared whichever delegate handled the start, so an error affects at most one
                // following VIDEO_STARTED.
                adPlaybackError = false;
                break;

            case VIDEO_PROGRESS:
                if (vrmAdsDelegate != null) {
                    // Progress is sent to VRM only for ads. Content with a valid VRM response
                    // sends none.
                    if (!isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyAdPositionUpdate");
                        // Assumes VIDEO_PROGRESS events are VideoProgressEvent instances. Any
                        // other class would throw ClassCastException.
                        vrmAdsDelegate.notifyAdPositionUpdate(((VideoProgressEvent) event).getCurrentPositionMs());
                        processPendingVRMEvents();
                    }
                } else {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdProgress(((VideoProgressEvent) event).getCurrentPositionMs());
                    }
                }
                break;
            // Only YVap gets a pause call. A VRM delegate receives nothing for PAUSE_REQUESTED.
            case PAUSE_REQUESTED:
                if (yvapAdsDelegate != null) {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdPause();
                    }
                }
                break;
            case VIDEO_RESUMED:
                if (vrmAdsDelegate != null) {
                    if (isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyResumed");
                        vrmAdsDelegate.notifyResumed();
                        processPendingVRMEvents();
                    } else {
                        Log.d(TAG, "notifyAdResumed");
                        vrmAdsDelegate.notifyAdResumed();
                        processPendingVRMEvents();
                    }
                } else {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdResumed();
                    }
                }
                break;
            case VIDEO_COMPLETED:
                if (vrmAdsDelegate != null) {
                    if (isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyFinished");
                        vrmAdsDelegate.notifyFinished();
                        processPendingVRMEvents();
                    } else {
                        Log.d(TAG, "notifyAdFinished");
                        vrmAdsDelegate.notifyAdFinished();
                        processPendingVRMEvents();
                    }
                } else {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdComplete();
                    }
                }
                break;
            case VIDEO_ERROR:
                if (vrmAdsDelegate != null) {
                    if (isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyError");
                        vrmAdsDelegate.notifyError(VrmAdsPlayer.Error.PLAYBACK_ERROR);
                        processPendingVRMEvents();
                    } else {
                        Log.d(TAG, "notifyAdError");
                        vrmAdsDelegate.notifyAdError(VrmAd.Error.PLAYBACK_ERROR);
                        processPendingVRMEvents();
                    }
                } else {
                    if(currentContentType == 1) {
                        yvapAdsDelegate.notifyAdPlayBackError();
                        // Set only on the YVap path. VRM errors leave the flag untouched.
                        adPlaybackError = true;
                    }
                }
                break;
            case SEEK_REQUESTED:
                break;
            case SEEK_COMPLETED:
                break;
            case VOLUME_CHANGE:
                // Any end volume below 0.0001 counts as muted. For example, 0.0 gives true and 0.5
                // gives false. Only the VRM ad path uses the result, and YVap ignores volume
                // changes.
                boolean isMute = ((VolumeChangedEvent)event).getVolumeEnd() < 0.0001;
                if (vrmAdsDelegate != null) {
                    if (!isContentWithValidVRMAdResponse()) {
                        Log.d(TAG, "notifyAdMute");
                        vrmAdsDelegate.notifyAdMute(isMute);
                        processPendingVRMEvents();
                    }
                }
        }
    }

    /**
     * Looks the delegate up again from the current item rather than taking it as a parameter. It
     * flushes only when that delegate has an ads telemetry listener.
     */
    private void processPendingVRMEvents() {
        VRMAdsDelegate vrmAdsDelegate = getVRMAdsDelegate();

        if (vrmAdsDelegate != null && vrmAdsDelegate.getAdsTelemetryListener() != null) {
            Log.d(TAG, "processPendingVRMEvents");
            vrmAdsDelegate.getAdsTelemetryListener().logPendingEvents();
        }
    }

    @Override
    public void onContentChanged(final int iContentType, final MediaItem iMediaItem, final BreakItem iBreakItem) {
        // Both fields are stored before processPendingVRMEvents runs, so the flush uses the new
        // item's VRM delegate, not the previous one.
        this.currentContentType = iContentType;
        this.currentMediaItem = iMediaItem;
        processPendingVRMEvents();
    }
}
