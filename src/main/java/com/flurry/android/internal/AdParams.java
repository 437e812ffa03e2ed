package com.flurry.android.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Where and how an ad was shown or clicked, passed along with the ad unit's events: its position
 * in the stream, how it was displayed, and the caller's descriptors.
 */
public final class AdParams {
    public enum AdDisplay {
        STREAM, CAROUSEL, PENCIL
    }

    /** No position, no card and no descriptors. */
    public static final AdParams EMPTY = new AdParams(-1, AdDisplay.STREAM, -1, Collections.<String, String>emptyMap());

    private final int position;
    private final AdDisplay adDisplay;
    private final int cardIndex;
    private final Map<String, String> descriptors;

    // A video event's player state; set by buildVideoViewParam, the quartile by buildQuartileParams.
    private boolean skipAvailable;
    private boolean autoPlayed;
    private int playerHeight;
    private int playerWidth;
    private boolean muted;
    private boolean playbackStarted;
    private boolean videoFullScreen;
    private long playbackPosition;
    private long duration;
    private int quartile;
    // Set by no builder of this app: every ad is presented, and no event carries a message.
    private boolean doNotPresent;
    private String eventMesg;

    private AdParams(int position, AdDisplay adDisplay, int cardIndex, Map<String, String> descriptors) {
        this.position = position;
        this.adDisplay = adDisplay;
        this.cardIndex = cardIndex;
        this.descriptors = descriptors;
    }

    /** An ad shown in the stream at the given position; a null map counts as no descriptors. */
    public static AdParams buildStreamImpression(int position, Map<String, String> descriptors) {
        return new AdParams(position, AdDisplay.STREAM, -1,
                descriptors == null ? Collections.<String, String>emptyMap() : new HashMap<>(descriptors));
    }

    /** An ad shown in the stream at the given position, with no descriptors. */
    public static AdParams buildStreamImpression(int position) {
        return buildStreamImpression(position, null);
    }

    /** The state of the ad's video player at a video event. */
    public static AdParams buildVideoViewParam(boolean skipAvailable, boolean autoPlayed, int playerHeight,
            int playerWidth, boolean muted, boolean playbackStarted, boolean videoFullScreen,
            long playbackPosition, long duration) {
        AdParams params = new AdParams(-1, AdDisplay.STREAM, -1, Collections.<String, String>emptyMap());
        params.skipAvailable = skipAvailable;
        params.autoPlayed = autoPlayed;
        params.playerHeight = playerHeight;
        params.playerWidth = playerWidth;
        params.muted = muted;
        params.playbackStarted = playbackStarted;
        params.videoFullScreen = videoFullScreen;
        params.playbackPosition = playbackPosition;
        params.duration = duration;
        return params;
    }

    /** A copy of the video event's params for the quartile (25, 50, 75 or 100) reached. */
    public static AdParams buildQuartileParams(int quartile, AdParams videoParams) {
        AdParams params = buildVideoViewParam(videoParams.skipAvailable, videoParams.autoPlayed,
                videoParams.playerHeight, videoParams.playerWidth, videoParams.muted,
                videoParams.playbackStarted, videoParams.videoFullScreen, videoParams.playbackPosition,
                videoParams.duration);
        params.quartile = quartile;
        return params;
    }

    /** A card of a carousel ad at the given stream position. */
    public static AdParams buildCarouselImpression(int position, int cardIndex) {
        return new AdParams(position, AdDisplay.CAROUSEL, cardIndex, Collections.<String, String>emptyMap());
    }

    public int getPosition() {
        return position;
    }

    public AdDisplay getAdDisplay() {
        return adDisplay;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    /** The card's index in a carousel (-1 outside one). */
    public Integer getCarouselPosition() {
        return cardIndex;
    }

    public Map<String, String> getDescriptors() {
        return descriptors;
    }

    /** The caller's descriptors, which the ad's event parameters take last. */
    public Map<String, String> getAdditionalParamsMap() {
        return descriptors;
    }

    public boolean isDoNotPresent() {
        return doNotPresent;
    }

    public String getEventMesg() {
        return eventMesg;
    }

    public boolean isVideoStarted() {
        return playbackStarted;
    }

    public boolean isSkipAvailable() {
        return skipAvailable;
    }

    public boolean isAutoPlayed() {
        return autoPlayed;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaybackStarted() {
        return playbackStarted;
    }

    public boolean isVideoFullScreen() {
        return videoFullScreen;
    }

    public long playbackPosition() {
        return playbackPosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getQuartile() {
        return quartile;
    }
}
