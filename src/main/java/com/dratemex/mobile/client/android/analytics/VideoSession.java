/*
 * Keeps the telemetry state of one video playback: a generated session id, load and stall timings,
 * watch progress, seek and buffer flags, and ad durations. Most members are plain getters and
 * setters over shared fields. A few derive values from earlier state: setTimeVideoStarted uses
 * timeVideoRequested, onStallComplete feeds a running stall total, and setScrubBufferTime feeds a
 * running load total. Many timing fields start at -1 to mean "not recorded yet". The Parcel
 * constructor and writeToParcel must read and write the fields in the same order.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;

import java.util.Objects;

/**
 * Implements Parcelable through the protected Parcel constructor, writeToParcel, describeContents
 * and CREATOR, so a session's recorded state can be written to a Parcel and rebuilt from it.
 */
public class VideoSession extends Session implements Parcelable {

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean hasPopout() {
        return hasPopout;
    }

    public void setPopout(boolean hasPopout) {
        this.hasPopout = hasPopout;
    }

    /**
     * These two logged flags hold no logic of their own; only their setters change them, and a new
     * session starts with both false.
     */
    public boolean getStreamViewLogged() {
        return streamViewLogged;
    }

    public void setStreamViewLogged(boolean logged) {
        this.streamViewLogged = logged;
    }

    public boolean isVideoRequestLogged() {
        return videoRequestLogged;
    }

    public void setVideoRequestLogged(boolean videoRequestLogged) {
        this.videoRequestLogged = videoRequestLogged;
    }

    /**
     * Final and set exactly once, either freshly generated by the public constructor or restored
     * from a Parcel.
     */
    private final String videoSessionId;
    private boolean active;
    /**
     * New sessions count as autoplay until setAutoplay(false); a session rebuilt from a Parcel
     * takes the stored value instead of this default.
     */
    private boolean isAutoplay = true;
    private Bundle metadata;

    // Metrics
    private long timeVideoRequested = -1;
    /**
     * In these metrics -1 means "not recorded yet"; incrementDurationWatched and
     * addToTotalStallTime test for it before adding, while setTimeVideoStarted subtracts without
     * checking.
     */
    private long timeVideoStarted = -1;
    /**
     * Normally derived by setTimeVideoStarted as started minus requested, but setTotalLoadTimeMs
     * can overwrite it directly.
     */
    private long totalLoadTimeMs = -1;
    private long loadTimeStartMs = -1;  // Temporary attribute to record start time of buffering
    private long singleStallTimeMs = -1;  // Single stall time, set when a stall completes.
    private long singleStallTimeStartMs = -1;  // Temporary attribute to record start time of stalling.
    private long totalStallTimeMs = -1;  // Addition of each single stall time.

    /**
     * Grows by one per incrementDurationWatched call, so it counts calls, not measured time.
     */
    private int durationWatchedSecs = -1;
    private long currentPositionMs = -1;
    private long totalDurationMs = -1;

    private long apiResponseAvailableTime = -1;

    public long getManifestLatency() {
        return manifestLatency;
    }

    public void setManifestLatency(long manifestLatency) {
        this.manifestLatency = manifestLatency;
    }

    /**
     * Both stay at -1 until their setters are called; nothing in this class derives them.
     */
    private long manifestLatency = -1;
    private long maxPlayTime = -1;
    private boolean hasHlsPre;

    public String getExperienceMode() {
        return experienceMode;
    }

    public void setExperienceMode(String experienceMode) {
        this.experienceMode = experienceMode;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    private String experienceMode;
    private String experienceName;
    private String experienceType;

    /**
     * Starts at 0, not at the -1 sentinel the timing metrics use.
     */
    private long lastTrackedVideoProgress = 0;

    private boolean streamViewLogged;

    /**
     * Not written to the Parcel, so a session rebuilt from a Parcel always reads this as false.
     */
    private boolean videoRequestLogged;

    public long getLastTrackedVideoProgress() {
        return lastTrackedVideoProgress;
    }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {
        this.lastTrackedVideoProgress = lastTrackedVideoProgress;
    }

    /**
     * These ad counters start at 0 and change only through their setters.
     */
    private int adWatchedDurationSecs;
    private int durationWatchedSinceLastEvent;
    private boolean isMuted;

    public void setAdWatchedDurationSecs(int adWatchedDurationSecs) {
        this.adWatchedDurationSecs = adWatchedDurationSecs;
    }

    public int getAdWatchedDurationSecs() {
        return this.adWatchedDurationSecs;
    }

    public void setAdDurationWatchedSinceLastEvent(int durationWatchedSinceLastEvent) {
        this.durationWatchedSinceLastEvent = durationWatchedSinceLastEvent;
    }

    public int getAdDurationWatchedSinceLastEvent() {
        return durationWatchedSinceLastEvent;
    }

    /**
     * Each new session gets its own id from TelemetryUtil; every other field keeps its declared
     * initial value.
     */
    public VideoSession() {
        this.videoSessionId = TelemetryUtil.generateVideoSessionGUID();
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    /**
     * Returns the short code "m" when muted and "um" otherwise, taken from the constants declared
     * further down.
     */
    public String getMuteLevel() {
        return isMuted ? MUTED : UNMUTED;
    }

    public void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public void setCurrentPositionMs(long currentPositionMs) {
        this.currentPositionMs = currentPositionMs;
    }

    public long getMaxPlayTime() {
        return maxPlayTime;
    }

    public void setMaxPlayTime(long maxPlayTime) {
        this.maxPlayTime = maxPlayTime;
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    public void setApiResponseAvailableTime(long apiResponseAvailableTime) {
        this.apiResponseAvailableTime = apiResponseAvailableTime;
    }

    public boolean isAutoplay() {
        return isAutoplay;
    }

    public void setAutoplay(boolean autoplay) {
        isAutoplay = autoplay;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The -1 sentinel is replaced, not incremented: from unset the first call gives 1, not 0, and
     * after n calls the value is n. If a caller has set 0 via setDurationWatchedSecs, the next
     * call also gives 1.
     */
    public void incrementDurationWatched() {
        if (durationWatchedSecs == -1) {
            this.durationWatchedSecs = 1;
        } else {
            this.durationWatchedSecs++;
        }
    }

    /**
     * Accepts any value, including -1, which makes the next incrementDurationWatched restart at 1.
     */
    public void setDurationWatchedSecs(int durationWatchedSecs) {
        this.durationWatchedSecs = durationWatchedSecs;
    }

    public int getDurationWatchedSecs() {
        return durationWatchedSecs;
    }

    public long getTimeVideoRequested() {
        return timeVideoRequested;
    }

    public void setTimeVideoRequested(long timeVideoRequested) {
        this.timeVideoRequested = timeVideoRequested;
    }

    public long getTimeVideoStarted() {
        return timeVideoStarted;
    }

    /**
     * Call setTimeVideoRequested first; for example, requested 1000 and started 1450 give a load
     * time of 450. If requested is still -1, the sentinel is subtracted and the result is started
     * + 1.
     */
    public void setTimeVideoStarted(long timeVideoStarted) {
        this.timeVideoStarted = timeVideoStarted;
        this.totalLoadTimeMs = timeVideoStarted - this.timeVideoRequested;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public void setMetadata(Bundle metadata) {
        this.metadata = metadata;
    }

    public long getTotalLoadTimeMs() {
        return totalLoadTimeMs;
    }

    /**
     * Replaces whatever setTimeVideoStarted derived; a later setTimeVideoStarted call overwrites
     * this value again.
     */
    public void setTotalLoadTimeMs(long totalLoadTimeMs) {
        this.totalLoadTimeMs = totalLoadTimeMs;
    }

    public long getLoadTimeStartMs() {
        return loadTimeStartMs;
    }

    public void setLoadTimeStartMs(long loadTimeStartMs) {
        this.loadTimeStartMs = loadTimeStartMs;
    }

    public long getSingleStallTimeMs() {
        return singleStallTimeMs;
    }

    public void setSingleStallTimeMs(long singleStallTimeMs) {
        this.singleStallTimeMs = singleStallTimeMs;
    }

    public long getSingleStallTimeStartMs() {
        return singleStallTimeStartMs;
    }

    public void setSingleStallTimeStartMs(long singleStallTimeStartMs) {
        this.singleStallTimeStartMs = singleStallTimeStartMs;
    }

    public long getTotalStallTimeMs() {
        return totalStallTimeMs;
    }

    public void setTotalStallTimeMs(long totalStallTimeMs) {
        this.totalStallTimeMs = totalStallTimeMs;
    }

    public boolean hasHlsPre() {
        return hasHlsPre;
    }

    public void setHasHlsPre(boolean hasHlsPre) {
        this.hasHlsPre = hasHlsPre;
    }

    /**
     * Returns the same field as getSingleStallTimeMs.
     */
    public long getSingleStallTime() {
        return singleStallTimeMs;
    }

    /**
     * Records the latest stall and adds it to the running total. For example, stalls of 300 then
     * 120 leave the single stall at 120 and the total at 420.
     */
    public void onStallComplete(long stallDuration) {
        singleStallTimeMs = stallDuration;
        addToTotalStallTime(stallDuration);
    }

    /**
     * When the total is still -1, the first stall replaces it, so a first stall of 300 gives 300
     * rather than 299. Later stalls are added.
     */
    void addToTotalStallTime(long totalTimeStalled) {
        if (totalStallTimeMs == -1) {
            totalStallTimeMs = totalTimeStalled;
        } else {
            totalStallTimeMs += totalTimeStalled;
        }
    }

    /**
     * Seek and scrub tracking state. mTotalLoadTimeMs is a separate accumulator from
     * totalLoadTimeMs; it starts at 0 and only setScrubBufferTime adds to it.
     */
    private boolean mBufferInProgress;
    private boolean mScrubEventPending;
    private long mScrubBufferStartMs;
    private long mScrubBufferTimeMs;
    private long mTotalLoadTimeMs;
    private boolean mSeekCompleteWasCalled;
    private boolean mBufferCompleteWasCalled;
    private boolean mSeekInProgress;
    private long scrubEnd;
    private boolean hasPopout;

    public long getScrubEnd() {
        return scrubEnd;
    }

    public boolean isScrubEventPending() {
        return mScrubEventPending;
    }

    public boolean isSeekInProgress() {
        return mSeekInProgress;
    }

    /**
     * Marks a seek as in progress and a scrub event as pending, and zeroes the scrub buffer start
     * and time for this seek. It does not reset mTotalLoadTimeMs, so scrub buffering from earlier
     * seeks keeps adding to that total.
     */
    public void onSeekStart(long position) {
        mSeekInProgress = true;
        mScrubEventPending = true;
        mScrubBufferStartMs = 0L;
        mScrubBufferTimeMs = 0L;
    }

    public void setScrubEnd(long scrubEnd) {
        this.scrubEnd = scrubEnd;
    }

    public boolean getBufferCompleteWasCalled() {
        return mBufferCompleteWasCalled;
    }

    /**
     * Plain flag; onSeekStart does not clear it, so callers must reset it themselves between seeks
     * if needed.
     */
    public void setBufferCompleteWasCalled(boolean mBufferCompleteWasCalled) {
        this.mBufferCompleteWasCalled = mBufferCompleteWasCalled;
    }

    public void setSeekInProgress(boolean mSeekInProgress) {
        this.mSeekInProgress = mSeekInProgress;
    }

    public boolean isBufferInProgress() {
        return mBufferInProgress;
    }

    public void setBufferInProgress(boolean mBufferInProgress) {
        this.mBufferInProgress = mBufferInProgress;
    }

    public long getScrubBufferStart() {
        return mScrubBufferStartMs;
    }

    public void setScrubBufferStart(long mScrubBufferStartMs) {
        this.mScrubBufferStartMs = mScrubBufferStartMs;
    }

    /**
     * Stores the latest scrub buffer time and adds it to mTotalLoadTimeMs. For example, 200 then
     * 150 leaves the latest time at 150 and the accumulated total at 350.
     */
    public void setScrubBufferTime(long bufferTimeMs) {
        mScrubBufferTimeMs = bufferTimeMs;
        addToTotalLoadTime(bufferTimeMs);
    }

    /**
     * Has no -1 check because mTotalLoadTimeMs starts at 0. This total and mScrubBufferTimeMs are
     * not parceled, so a rebuilt session has both at 0.
     */
    void addToTotalLoadTime(long bufferTotalTimeMs) {
        mTotalLoadTimeMs += bufferTotalTimeMs;
    }

    public boolean getSeekCompleteWasCalled() {
        return mSeekCompleteWasCalled;
    }

    public void setSeekCompleteWasCalled(boolean mSeekCompleteWasCalled) {
        this.mSeekCompleteWasCalled = mSeekCompleteWasCalled;
    }

    /**
     * The spellings Duratio and Occured in these fields and accessors are part of the public API.
     * Renaming them changes every caller.
     */
    private int duratioWatchedWhenFirstAdEvent;
    private int durationWhenFirstAdEventOccurred;
    private OMAdTelemetryEvent omAdTelemetryEvent;
    private int adDuration;

    public void setDuratioWatchedWhenFirstAdEvent(int duration) {
        this.duratioWatchedWhenFirstAdEvent = duration;
    }

    public void setDurationWhenFirstAdEventOccured(int duration) {
        this.durationWhenFirstAdEventOccurred = duration;
    }

    public int getDuratioWatchedWhenFirstAdEvent() {
        return duratioWatchedWhenFirstAdEvent;
    }

    public int getDurationWhenFirstAdEventOccured() {
        return durationWhenFirstAdEventOccurred;
    }

    /**
     * The event is parceled with writeValue and read back with readValue using
     * OMAdTelemetryEvent's class loader, so it must be a type Parcel.writeValue accepts.
     */
    public void setOMAdtelemetryEvent(OMAdTelemetryEvent omAdTelemetryEvent) {
        this.omAdTelemetryEvent = omAdTelemetryEvent;
    }

    public OMAdTelemetryEvent getOmAdTelemetryEvent() {
        return this.omAdTelemetryEvent;
    }

    /**
     * Setter and getter names differ (setAdTotalDuration vs getAdDuration) but share the
     * adDuration field.
     */
    public void setAdTotalDuration(int duration) {
        this.adDuration = duration;
    }

    public int getAdDuration() {
        return adDuration;
    }

    /**
     * Lists most fields for logging; metadata goes through Objects.toString, so a null Bundle
     * prints as "null".
     */
    @Override
    public String toString() {
        return "VideoSession{" +
                "videoSessionId='" + videoSessionId + '\'' +
                ", active=" + active +
                ", metadata=" + Objects.toString(metadata) +
                ", timeVideoRequested=" + timeVideoRequested +
                ", timeVideoStarted=" + timeVideoStarted +
                ", totalLoadTimeMs=" + totalLoadTimeMs +
                ", loadTimeStartMs=" + loadTimeStartMs +
                ", singleStallTimeMs=" + singleStallTimeMs +
                ", singleStallTimeStartMs=" + singleStallTimeStartMs +
                ", totalStallTimeMs=" + totalStallTimeMs +
                ", durationWatchedSecs=" + durationWatchedSecs +
                ", currentPositionMs=" + currentPositionMs +
                ", totalDurationMs=" + totalDurationMs +
                ", apiResponseAvailableTime=" + apiResponseAvailableTime +
                ", manifestLatency=" + manifestLatency +
                ", experienceMode=" + experienceMode +
                ", experienceName=" + experienceName +
                ", experienceType=" + experienceType +
                ", lastTrackedVideoProgress=" + lastTrackedVideoProgress +
                ", streamViewLogged=" + streamViewLogged +
                ", maxPlayTime=" + maxPlayTime +
                ", hasPopout=" + hasPopout +
                ", volume=" + volume +
                ", adWatchedDurationSecs=" + adWatchedDurationSecs +
                ", durationWatchedSinceLastEvent=" + durationWatchedSinceLastEvent +
                ", isMuted=" + isMuted +
                ", mBufferInProgress=" + mBufferInProgress +
                ", mScrubEventPending=" + mScrubEventPending +
                ", mScrubBufferStartMs=" + mScrubBufferStartMs +
                ", mSeekCompleteWasCalled=" + mSeekCompleteWasCalled +
                ", mBufferCompleteWasCalled=" + mBufferCompleteWasCalled +
                ", mSeekInProgress=" + mSeekInProgress +
                ", scrubEnd=" + scrubEnd +
                ", omAdTelemetryEvent=" + omAdTelemetryEvent +
                ", duratioWatchedWhenFirstAdEvent=" + duratioWatchedWhenFirstAdEvent +
                ", durationWhenFirstAdEventOccurred=" + durationWhenFirstAdEventOccurred +
                ", adDuration=" + adDuration +
                '}';
    }

    /**
     * The short codes returned by getMuteLevel.
     */
    private static final String MUTED = "m";
    private static final String UNMUTED = "um";

    private float volume;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read. Booleans travel as bytes, and any nonzero byte reads as true. Fields that are not
     * written (videoRequestLogged, mScrubBufferTimeMs, mTotalLoadTimeMs) keep their defaults of
     * false or 0.
     */
    protected VideoSession(Parcel in) {
        videoSessionId = in.readString();
        active = in.readByte() != 0;
        isAutoplay = in.readByte() != 0;
        timeVideoRequested = in.readLong();
        timeVideoStarted = in.readLong();
        totalLoadTimeMs = in.readLong();
        loadTimeStartMs = in.readLong();
        singleStallTimeMs = in.readLong();
        singleStallTimeStartMs = in.readLong();
        totalStallTimeMs = in.readLong();
        durationWatchedSecs = in.readInt();
        currentPositionMs = in.readLong();
        totalDurationMs = in.readLong();
        // readBundle is called without a class loader, so values in the Bundle that need a custom
        // loader may fail to unparcel.
        metadata = in.readBundle();
        apiResponseAvailableTime = in.readLong();
        manifestLatency = in.readLong();
        experienceMode = in.readString();
        experienceName = in.readString();
        experienceType = in.readString();
        lastTrackedVideoProgress = in.readLong();
        streamViewLogged = in.readByte() != 0;
        maxPlayTime = in.readLong();
        hasPopout = in.readByte() != 0;
        volume = in.readFloat();
        adWatchedDurationSecs = in.readInt();
        durationWatchedSinceLastEvent = in.readInt();
        isMuted = in.readByte() != 0;
        mBufferInProgress = in.readByte() != 0;
        mScrubEventPending = in.readByte() != 0;
        mScrubBufferStartMs = in.readLong();
        mSeekCompleteWasCalled = in.readByte() != 0;
        mBufferCompleteWasCalled = in.readByte() != 0;
        mSeekInProgress = in.readByte() != 0;
        scrubEnd = in.readLong();
        omAdTelemetryEvent = (OMAdTelemetryEvent) in.readValue(OMAdTelemetryEvent.class.getClassLoader());
        duratioWatchedWhenFirstAdEvent = in.readInt();
        durationWhenFirstAdEventOccurred = in.readInt();
        adDuration = in.readInt();
    }

    /**
     * To add a field, write it here and read it in the Parcel constructor at the same position,
     * using the same type-specific Parcel method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoSessionId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (isAutoplay ? 1 : 0));
        dest.writeLong(timeVideoRequested);
        dest.writeLong(timeVideoStarted);
        dest.writeLong(totalLoadTimeMs);
        dest.writeLong(loadTimeStartMs);
        dest.writeLong(singleStallTimeMs);
        dest.writeLong(singleStallTimeStartMs);
        dest.writeLong(totalStallTimeMs);
        dest.writeInt(durationWatchedSecs);
        dest.writeLong(currentPositionMs);
        dest.writeLong(totalDurationMs);
        // metadata can be null; Parcel.writeBundle accepts null, and readBundle then returns null.
        dest.writeBundle(metadata);
        dest.writeLong(apiResponseAvailableTime);
        dest.writeLong(manifestLatency);
        dest.writeString(experienceMode);
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeLong(lastTrackedVideoProgress);
        dest.writeByte((byte) (streamViewLogged ? 1 : 0));
        dest.writeLong(maxPlayTime);
        dest.writeByte((byte) (hasPopout ? 1 : 0));
        dest.writeFloat(volume);
        dest.writeInt(adWatchedDurationSecs);
        dest.writeInt(durationWatchedSinceLastEvent);
        dest.writeByte((byte) (isMuted ? 1 : 0));
        dest.writeByte((byte) (mBufferInProgress ? 1 : 0));
        dest.writeByte((byte) (mScrubEventPending ? 1 : 0));
        dest.writeLong(mScrubBufferStartMs);
        dest.writeByte((byte) (mSeekCompleteWasCalled ? 1 : 0));
        dest.writeByte((byte) (mBufferCompleteWasCalled ? 1 : 0));
        dest.writeByte((byte) (mSeekInProgress ? 1 : 0));
        dest.writeLong(scrubEnd);
        dest.writeValue(omAdTelemetryEvent);
        dest.writeInt(duratioWatchedWhenFirstAdEvent);
        dest.writeInt(durationWhenFirstAdEventOccurred);
        dest.writeInt(adDuration);
    }

    /**
     * Returns 0 because nothing in the parcel needs special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild sessions: createFromParcel calls the
     * Parcel constructor, and newArray allocates a typed array that the framework fills.
     */
    public static final Creator<VideoSession> CREATOR = new Creator<VideoSession>() {
        @Override
        public VideoSession createFromParcel(Parcel in) {
            return new VideoSession(in);
        }

        @Override
        public VideoSession[] newArray(int size) {
            return new VideoSession[size];
        }
    };
}
