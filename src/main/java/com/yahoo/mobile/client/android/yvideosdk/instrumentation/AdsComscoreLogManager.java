package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.analytics.ComScore;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

/**
 * Turns a player's playback events into Comscore events: a start once per stream when it first
 * plays, a pause of content, and the end of an ad or of content. Without a logger it sends nothing.
 */
public class AdsComscoreLogManager implements PlaybackEventListener, PlaybackPlayTimeChangedListener {

    private final YAudioManager audioManager;
    private final YAdsComscoreLogger logger;
    private YVideoInfo videoInfo;
    private boolean isAd;
    private boolean startLogged;

    public AdsComscoreLogManager(YAudioManager audioManager, YAdsComscoreLogger logger) {
        this.audioManager = audioManager;
        this.logger = logger;
    }

    /** A new stream starts at the given position: its start is sent when it first plays. */
    public void startingVideoPlayback(YVideoInfo videoInfo, boolean isAd, long currentPlayTimeMs) {
        this.videoInfo = videoInfo;
        this.isAd = isAd;
        this.startLogged = false;
    }

    @Override
    public void onPlaying() {
        if (!startLogged) {
            startLogged = true;
            log(isAd ? ComScore.Event.AD_START : ComScore.Event.VIDEO_START);
        }
    }

    @Override
    public void onPaused() {
        if (!isAd) {
            log(ComScore.Event.VIDEO_PAUSED);
        }
    }

    @Override
    public void onPlayComplete() {
        log(isAd ? ComScore.Event.AD_COMPLETE : ComScore.Event.VIDEO_COMPLETE);
    }

    private void log(@ComScore.Event int event) {
        if (logger == null || videoInfo == null || !(videoInfo.getMediaItem() instanceof SapiMediaItem)) {
            return;
        }
        VideoAdCallResponse ad = isAd && videoInfo.getAdCallResponseContainer() != null
                ? videoInfo.getAdCallResponseContainer().getCurrentAd() : null;
        logger.logEvent(event, (SapiMediaItem) videoInfo.getMediaItem(), ad,
                audioManager == null ? 0 : audioManager.getMusicStreamVolume());
    }
}
