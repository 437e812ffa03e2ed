/*
 * Declares the callbacks a video controller reports to instrumentation. They cover playback and UI
 * events such as captions, volume, play requests and video end. They also mark session boundaries
 * for content and ads, carrying the media item, content name and default SnoopyManager parameters.
 * The two setters hand the listener the content and ad YVideoInstrumentationSession objects it
 * works with.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.util.Map;

public interface VideoControllerInstrumentationEventsListener {

    void onCaptionsToggle(boolean enabled);

    void onVideoEnded(boolean isAd);

    void onVideoInfoNotAvailable();

    void onLoadNewVideo();

    void onPlayCalled();

    void onUserRequestedPlay();

    /**
     * Receives the elapsed time since initialization, in milliseconds.
     */
    void onToolboxInitialized(final long timeSinceInitMs);

    void onViewPrepared();

    void onContentChanged(final boolean isAdPlaying);

    void onUuidFetchReturned();

    void onVolumeChange(final int volume);

    void onUpdateDefaultParamsWithoutVideoInfo(final Map<SnoopyManager.Params, Object> newParams);

    void onNewVideoSession(final MediaItem mediaItem, final String contentName, final Map<SnoopyManager.Params, Object> defaultParams);

    void onStartOrResumeVideoSession(final MediaItem mediaItem, final String contentName, final Map<SnoopyManager.Params, Object> defaultParams, final long watchDuration);

    void onStartNewAdSession(final String adInStreamId, final String contentName, final Map<SnoopyManager.Params, Object> defaultParams);

    void setContentSession(final YVideoInstrumentationSession session);

    void setAdSession(final YVideoInstrumentationSession session);
}
