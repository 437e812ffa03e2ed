/*
 * Keeps one playback session's metrics in mutable fields that the player's tracking code sets and
 * reads; the class holds no clock, so every time arrives as an argument. Only the media item,
 * endpoint, creation time, the two session ids, the watched count and the last tracked progress
 * are written to a parcel or copied by createVideoInstrumentationSessionState. The load and stall
 * timers, the active flag and the scrub state live only in the live object, so a restored or
 * copied session starts them at zero, with viewPreparationTime at -1. A scrub runs from
 * onSeekStart, through the setters, to resetScrubFields.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The instrumentation state of one content or ad session: its ids, how long it took to load and
 * stall, how many seconds were watched, and the scrub in progress. It is parcelled with the
 * player's saved state, so a restored player goes on counting the same session.
 */
public class YVideoInstrumentationSession implements Parcelable {

    /**
     * Parcelable requires this public static field; createFromParcel hands the parcel to the
     * protected constructor below, which reads it field by field.
     */
    public static final Creator<YVideoInstrumentationSession> CREATOR = new Creator<YVideoInstrumentationSession>() {

        @Override
        public YVideoInstrumentationSession createFromParcel(Parcel in) {
            return new YVideoInstrumentationSession(in);
        }

        @Override
        public YVideoInstrumentationSession[] newArray(int size) {
            return new YVideoInstrumentationSession[size];
        }
    };

    private MediaItem mediaItem;
    private String endpoint;
    /**
     * Final and set only by the constructors. It is the base that onViewPrepared subtracts from.
     */
    private final long createdTime;
    private String videoSessionId;
    private String playerSessionId;
    /**
     * Counts one per incrementDurationWatched call, and survives parcelling and copying, unlike
     * the timers below.
     */
    private long durationWatched;
    private long lastTrackedVideoProgress;

    /**
     * The initializer runs in every constructor, so a parcelled or copied session reads -1 again
     * until onViewPrepared is called on it.
     */
    private long viewPreparationTime = -1;
    private long playbackStarted;
    /**
     * Not parcelled, so a restored session is inactive until onPlaybackStarted.
     */
    private boolean active;
    private long loadTimeStart;
    private long totalLoadTime;
    private long singleStallTimeStart;
    private long singleStallTime;
    private long totalStallTime;
    private boolean bufferInProgress;

    /**
     * The scrub state is set by onSeekStart and the setters and cleared by resetScrubFields; none
     * of it is parcelled.
     */
    private boolean scrubEventPending;
    private boolean seekInProgress;
    private boolean seekCompleteWasCalled;
    private boolean bufferCompleteWasCalled;
    private long scrubBegin;
    private long scrubEnd;
    private long scrubBufferStart;
    private long scrubBufferTime;

    public YVideoInstrumentationSession(MediaItem mediaItem, String endpoint, long createdTime) {
        this.mediaItem = mediaItem;
        this.endpoint = endpoint;
        this.createdTime = createdTime;
    }

    protected YVideoInstrumentationSession(Parcel in) {
        // The read order must match writeToParcel.
        mediaItem = in.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        endpoint = in.readString();
        // The original creation time comes back, so onViewPrepared after a restore measures from
        // the first creation: created at 1000 and prepared at 1500 gives 500.
        createdTime = in.readLong();
        videoSessionId = in.readString();
        playerSessionId = in.readString();
        durationWatched = in.readLong();
        lastTrackedVideoProgress = in.readLong();
    }

    /**
     * Copies a session's ids, media item and watched seconds. A null session gives a new empty
     * session without a media item.
     */
    public static YVideoInstrumentationSession createVideoInstrumentationSessionState(final YVideoInstrumentationSession other) {
        // The empty session has createdTime 0, so onViewPrepared(1500) on it stores 1500 itself.
        if (other == null) {
            return new YVideoInstrumentationSession(null, null, 0);
        }
        // Built through the three-argument constructor, so the timers, active flag and scrub state
        // are not carried over. The media item reference is shared with the other session.
        YVideoInstrumentationSession t = new YVideoInstrumentationSession(other.mediaItem, other.endpoint, other.createdTime);
        t.videoSessionId = other.videoSessionId;
        t.playerSessionId = other.playerSessionId;
        t.durationWatched = other.durationWatched;
        t.lastTrackedVideoProgress = other.lastTrackedVideoProgress;
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null media item or null string is written and read back as null, so a session without
        // ids survives a round trip.
        dest.writeParcelable(mediaItem, flags);
        dest.writeString(endpoint);
        dest.writeLong(createdTime);
        dest.writeString(videoSessionId);
        dest.writeString(playerSessionId);
        dest.writeLong(durationWatched);
        dest.writeLong(lastTrackedVideoProgress);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /** The content type of the session's stream, or null when it has no source. */
    public String getMimeType() {
        // Covers both the media-less session from the null copy and an item with no source.
        if (mediaItem == null || mediaItem.getSource() == null) {
            return null;
        }
        return mediaItem.getSource().getContentType();
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public void setVideoSessionId(String videoSessionId) {
        this.videoSessionId = videoSessionId;
    }

    public String getPlayerSessionId() {
        return playerSessionId;
    }

    public void setPlayerSessionId(String playerSessionId) {
        this.playerSessionId = playerSessionId;
    }

    public long getDurationWatched() {
        return durationWatched;
    }

    public void incrementDurationWatched() {
        // Adds one per call. The caller decides when a unit has passed.
        durationWatched++;
    }

    public long getLastTrackedVideoProgress() {
        return lastTrackedVideoProgress;
    }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {
        this.lastTrackedVideoProgress = lastTrackedVideoProgress;
    }

    /** The time from the session's creation until its view was ready. */
    public void onViewPrepared(long now) {
        // Created at 1000 and prepared at 1450 gives 450. A second call overwrites the first
        // result.
        viewPreparationTime = now - createdTime;
    }

    /** -1 until the view is prepared. */
    public long getViewPreparationTime() {
        return viewPreparationTime;
    }

    public void onPlaybackStarted(long now) {
        // Overwrites the previous start on each call and leaves the load timers alone.
        playbackStarted = now;
        active = true;
    }

    public long getPlaybackStarted() {
        return playbackStarted;
    }

    public void onPlaybackEnded() {
        active = false;
    }

    public boolean sessionIsActive() {
        return active;
    }

    /** Clears the load and stall timers before a new load; the watched seconds stay. */
    public void resetTrackers() {
        // Leaves the active flag, the playback start, the view preparation time, the progress and
        // the scrub state as they are.
        loadTimeStart = 0;
        totalLoadTime = 0;
        singleStallTimeStart = 0;
        singleStallTime = 0;
        totalStallTime = 0;
        bufferInProgress = false;
    }

    public long getLoadTimeStart() {
        return loadTimeStart;
    }

    /**
     * Only stores the start. The caller works out the elapsed time and passes it to
     * addToTotalLoadTime.
     */
    public void setLoadTimeStart(long loadTimeStart) {
        this.loadTimeStart = loadTimeStart;
    }

    public void addToTotalLoadTime(long loadTime) {
        // Loads of 300 and then 200 give 500 until resetTrackers sets it back to 0.
        totalLoadTime += loadTime;
    }

    public long getTotalLoadTime() {
        return totalLoadTime;
    }

    public long getSingleStallTimeStart() {
        return singleStallTimeStart;
    }

    public void setSingleStallTimeStart(long singleStallTimeStart) {
        this.singleStallTimeStart = singleStallTimeStart;
    }

    /** A stall has ended: it is the last single stall and adds to the total. */
    public void onStallComplete(long stallTime) {
        singleStallTime = stallTime;
        // Stalls of 120 and then 80 leave the single stall at 80 and the total at 200.
        totalStallTime += stallTime;
    }

    public long getSingleStallTime() {
        return singleStallTime;
    }

    public long getTotalStallTime() {
        return totalStallTime;
    }

    public boolean isBufferInProgress() {
        return bufferInProgress;
    }

    public void setBufferInProgress(boolean bufferInProgress) {
        this.bufferInProgress = bufferInProgress;
    }

    /** A scrub begins at the given play position: a seek and its buffering are now pending. */
    public void onSeekStart(long position) {
        // Both completion flags are cleared, so a second seek before the report drops the first
        // seek's completions. scrubEnd and the buffer values are not touched here; only
        // resetScrubFields clears them.
        scrubEventPending = true;
        seekInProgress = true;
        seekCompleteWasCalled = false;
        bufferCompleteWasCalled = false;
        scrubBegin = position;
    }

    public boolean isScrubEventPending() {
        return scrubEventPending;
    }

    public boolean isSeekInProgress() {
        return seekInProgress;
    }

    public void setSeekInProgress(boolean seekInProgress) {
        // Can be cleared while scrubEventPending stays true: the seek is over, but the scrub is
        // not yet reported.
        this.seekInProgress = seekInProgress;
    }

    public boolean getSeekCompleteWasCalled() {
        return seekCompleteWasCalled;
    }

    public void setSeekCompleteWasCalled(boolean seekCompleteWasCalled) {
        this.seekCompleteWasCalled = seekCompleteWasCalled;
    }

    public boolean getBufferCompleteWasCalled() {
        return bufferCompleteWasCalled;
    }

    public void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        this.bufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    public long getScrubBegin() {
        return scrubBegin;
    }

    public long getScrubEnd() {
        return scrubEnd;
    }

    public void setScrubEnd(long scrubEnd) {
        this.scrubEnd = scrubEnd;
    }

    public long getScrubBufferStart() {
        return scrubBufferStart;
    }

    public void setScrubBufferStart(long scrubBufferStart) {
        this.scrubBufferStart = scrubBufferStart;
    }

    public long getScrubBufferTime() {
        return scrubBufferTime;
    }

    public void setScrubBufferTime(long scrubBufferTime) {
        this.scrubBufferTime = scrubBufferTime;
    }

    /** The scrub is reported: nothing is pending any more. */
    public void resetScrubFields() {
        // The load and stall timers and bufferInProgress are left to resetTrackers.
        scrubEventPending = false;
        seekInProgress = false;
        seekCompleteWasCalled = false;
        bufferCompleteWasCalled = false;
        scrubBegin = 0;
        scrubEnd = 0;
        scrubBufferStart = 0;
        scrubBufferTime = 0;
    }
}
