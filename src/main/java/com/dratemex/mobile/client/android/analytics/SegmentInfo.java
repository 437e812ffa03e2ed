package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that holds information (metrics) about a player segment.
 */
public class SegmentInfo implements Parcelable {
    /**
     * The segment number of the downloaded segment.
     */
    private int mSegmentNumber = -1;

    /**
     * Indicated bitrate.
     */
    private long mIndicatedBitrate  = -1;

    /**
     * Observed bitrate.
     */
    private long mObservedBitrate = -1;

    /**
     * Buffering count (per segment).
     */
    private int mBufferingCount = 0;

    /**
     * Buffering duration (per segment).
     */
    private long mBufferingDurationMs = 0L;

    /**
     * Start time of segment request.
     */
    private long mSegmentRequestStartMs = -1;

    /**
     * The time it took to download the last segment.
     */
    private long mDownloadDurationMs = -1;

    /**
     * End time of segment request.
     */
    private long mSegmentRequestEndMs = -1;

    /**
     * The maximum bitrate allowed at the time a segment was downloaded.
     */
    private long mMaxAllowedBitRate = -1;

    /**
     * Set by onBufferStart and reset to -1 once a buffering interval is counted. Only values above
     * zero count as a pending start.
     */
    private long mBufferStartMs;

    /**
     * Constructor.
     */
    public SegmentInfo() {
    }

    /**
     * Mirrors writeToParcel's order, including end before download duration and the trailing
     * mBufferStartMs that toJSON leaves out. Both sides must change together.
     */
    protected SegmentInfo(Parcel in) {
        mSegmentNumber = in.readInt();
        mIndicatedBitrate = in.readLong();
        mObservedBitrate = in.readLong();
        mBufferingCount = in.readInt();
        mBufferingDurationMs = in.readLong();
        mSegmentRequestStartMs = in.readLong();
        mSegmentRequestEndMs = in.readLong();
        mDownloadDurationMs = in.readLong();
        mMaxAllowedBitRate = in.readLong();
        mBufferStartMs = in.readLong();
    }

    /**
     * To be invoked when buffering starts.
     */
    public void onBufferStart() {
        this.onBufferStart(SystemClock.elapsedRealtime());
    }

    /**
     * These package-level overloads take the clock as an argument. The public ones pass
     * SystemClock.elapsedRealtime(), which counts milliseconds since boot, not wall-clock time.
     */
    void onBufferStart(long currentTimeMs) {
        mBufferStartMs = currentTimeMs;
    }

    /**
     * To be invoked when buffering completes.
     */
    public void onBufferComplete() {
        this.onBufferComplete(SystemClock.elapsedRealtime());
    }

    /**
     * An interval is counted only after a recorded start, and the start is then cleared. A second
     * completion without a new start adds nothing. A start at 2000 and completion at 2600 add 600
     * ms and one to the count.
     */
    void onBufferComplete(long currentTimeMs) {
        if (mBufferStartMs > 0) {
            mBufferingDurationMs += currentTimeMs - mBufferStartMs;
            ++mBufferingCount;
            mBufferStartMs = -1;
        }
    }

    /**
     * To be invoked when a new segment has been downloaded.
     *
     * @param indicatedBitrate the indicated bitrate of the downloaded segment.
     * @param observedBitrate the observed bitrate of the downloaded segment.
     * @param downloadDurationMs the time it took to download the last segment.
     * @param maxAllowedBitRate the maximum bitrate allowed at the time the segment was downloaded.
     */
    public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long downloadDurationMs, long maxAllowedBitRate) {
        this.onSegmentDownloaded(SystemClock.elapsedRealtime(), indicatedBitrate, observedBitrate, downloadDurationMs, maxAllowedBitRate);
    }

    /**
     * The start time is worked back from the end. An end at 10000 with a 400 ms download gives a
     * start of 9600.
     */
    void onSegmentDownloaded(long currentTimeMs, long indicatedBitrate, long observedBitrate, long downloadDurationMs, long maxAllowedBitRate) {
        mIndicatedBitrate = indicatedBitrate;
        mObservedBitrate = observedBitrate;
        mSegmentRequestEndMs = currentTimeMs;
        mDownloadDurationMs = downloadDurationMs;
        mMaxAllowedBitRate = maxAllowedBitRate;

        mSegmentRequestStartMs = mSegmentRequestEndMs - downloadDurationMs;
    }

    /**
     * Returns segment metrics as a JSON, or null if it could not be built.
     */
    public JSONObject toJSON() {
        // Through the public callers, the times here are elapsedRealtime milliseconds. fb_dl_t
        // holds the request end time and req_dl_t the download duration.
        JSONObject json = new JSONObject();

        try {
            json.put("seg_num", mSegmentNumber);
            json.put("ib", mIndicatedBitrate);
            json.put("ob", mObservedBitrate);
            json.put("num_buf", mBufferingCount);
            json.put("buf_dur", mBufferingDurationMs);
            json.put("req_t", mSegmentRequestStartMs);
            json.put("req_dl_t", mDownloadDurationMs);
            json.put("fb_dl_t", mSegmentRequestEndMs);
            json.put("mb", mMaxAllowedBitRate);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSegmentNumber);
        dest.writeLong(mIndicatedBitrate);
        dest.writeLong(mObservedBitrate);
        dest.writeInt(mBufferingCount);
        dest.writeLong(mBufferingDurationMs);
        dest.writeLong(mSegmentRequestStartMs);
        dest.writeLong(mSegmentRequestEndMs);
        dest.writeLong(mDownloadDurationMs);
        dest.writeLong(mMaxAllowedBitRate);
        dest.writeLong(mBufferStartMs);
    }

    public static final Creator<SegmentInfo> CREATOR = new Creator<SegmentInfo>() {
        @Override
        public SegmentInfo createFromParcel(Parcel in) {
            return new SegmentInfo(in);
        }

        @Override
        public SegmentInfo[] newArray(int size) {
            return new SegmentInfo[size];
        }
    };
}
