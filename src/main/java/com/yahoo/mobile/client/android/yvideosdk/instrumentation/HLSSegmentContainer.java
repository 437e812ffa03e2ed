package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * container that contains all HLS segment info and generates the JSON for it
 */
public class HLSSegmentContainer {

    /**
     * The class that contains all the fields for a particular HLS segment (ts files).
     * This includes bitrate, download time, buffering and other fields that need tp be logged
     */
    static class HLSSegmentInfo {

        private int mTsSegmentNumber;
        private long mIndicatedBitrate;
        private long mObservedBitrate;
        private long mBufferStartMs;
        private long mSegmentRequestStartMs;
        private long mSegmentRequestEndMs;
        private int mBufferingCount;
        private long mBufferingDurationMs;
        private long mDownloadDurationMs;
        private long mMaxAllowedBitRate;

        private HLSSegmentInfo() {
            // -1 marks a value not yet reported. The buffering counters start at 0 because they
            // accumulate. mBufferStartMs keeps its default of 0, meaning buffering never started.
            mTsSegmentNumber = -1;
            mIndicatedBitrate = -1;
            mObservedBitrate = -1;
            mBufferingCount = 0;
            mBufferingDurationMs = 0;
            mSegmentRequestStartMs = -1;
            mSegmentRequestEndMs = -1;
            mDownloadDurationMs = -1;
            mMaxAllowedBitRate = -1;
        }

        /**
         * called when buffering starts for the segment
         */
        public void onBufferStart() {
            mBufferStartMs = SystemClock.elapsedRealtime();
        }

        /**
         * called when buffering stops for the segment
         */
        public void onBufferComplete() {
            // This guard ignores a completion that has no start (0) and a repeated completion (-1
            // after the first). elapsedRealtime counts from boot, so a real start is always
            // positive.
            if(mBufferStartMs > 0) {
                mBufferingDurationMs +=
                        SystemClock.elapsedRealtime() - mBufferStartMs;
                mBufferingCount++;
                mBufferStartMs = -1;
            }
        }

        /**
         * called when the segment is completely downloaded
         */
        public void onSegmentDownloaded(final long iIndicatedBitrate, final long iObservedBitrate, final long iDuration,
                                        final long iMaxAllowedBitRate) {
            mIndicatedBitrate = iIndicatedBitrate;
            mObservedBitrate = iObservedBitrate;
            // Request times use the wall clock, while buffering uses elapsedRealtime. Do not
            // subtract one from the other.
            mSegmentRequestEndMs = System.currentTimeMillis();
            mDownloadDurationMs = iDuration;
            mMaxAllowedBitRate = iMaxAllowedBitRate;
            // The request start is derived backwards from the end. For example, an end of 50,000
            // ms with a 1,200 ms download gives a start of 48,800 ms.
            mSegmentRequestStartMs = mSegmentRequestEndMs - mDownloadDurationMs;

        }

        public long getBufferStartTimeMs() {
            return mBufferStartMs;
        }


        public JSONObject toJSON()  {
            final JSONObject o = new JSONObject();
            try {
                o.put("seg_num", mTsSegmentNumber);
                o.put("ib", mIndicatedBitrate);
                o.put("ob", mObservedBitrate);
                o.put("num_buf", mBufferingCount);
                o.put("buf_dur", mBufferingDurationMs);
                o.put("req_t", mSegmentRequestStartMs);
                o.put("req_dl_t", mDownloadDurationMs);
                o.put("fb_dl_t", mSegmentRequestEndMs);
                o.put("mb", mMaxAllowedBitRate);
            } catch (JSONException e) {
              // On failure a segment yields null, which the container then puts into its array as
              // a null entry.
              return null;
            }
            return o;
        }

    }

    /**
     * list of segments
     */
    public ArrayList<HLSSegmentInfo> mSegments;

    /**
     * current segment
     */
    public HLSSegmentInfo mCurrentSegment;

    public HLSSegmentContainer() {
        mSegments = new ArrayList<>();
        mCurrentSegment = new HLSSegmentInfo();
    }

    /**
     * called when buffering starts
     */
    public void onBufferStart() {
        mCurrentSegment.onBufferStart();
    }

    /**
     * called when buffering completes
     */
    public void onBufferComplete() {
        // The current segment is always filed and replaced here, even if buffering never started
        // on it.
        mCurrentSegment.onBufferComplete();
        mSegments.add(mCurrentSegment);
        mCurrentSegment = new HLSSegmentInfo();
    }

    /**
     * called when a segment is completely downloaded
     * @param iIndicatedBitrate bitrate as indicated in the HLS manifest file
     * @param iObservedBitrate the bitrate that was actually observed during playback
     * @param iDuration download time for the segment
     * @param iMaxAllowedBitRate the maximum allowed bitrate as indicated by the streams bitrates
     */
    public void onSegmentDownloaded(final long iIndicatedBitrate, final long iObservedBitrate, final long iDuration,
                                    final long iMaxAllowedBitRate) {
        mCurrentSegment.onSegmentDownloaded(iIndicatedBitrate, iObservedBitrate, iDuration, iMaxAllowedBitRate);
        // A segment on which buffering never started is filed as soon as it is downloaded. Once
        // buffering has started, the segment stays current until onBufferComplete files it.
        if(mCurrentSegment.getBufferStartTimeMs() == 0) {
            mSegments.add(mCurrentSegment);
            mCurrentSegment = new HLSSegmentInfo();
        }
    }

    /**
     * The JSON will have the following fields:
     * seg: segment information
     */
    public JSONObject toJSON() {
        final JSONObject o = new JSONObject();
        final JSONArray bs = new JSONArray();
        for (HLSSegmentInfo segmentInfo : mSegments) {
            bs.put(segmentInfo.toJSON());
        }
        try {
            o.put("seg", bs);
        }
        catch (JSONException e) {
            return null;
        }
        return o;
    }

    /**
     * gets the buffer start time for the current segment
     * @return buffer start time in millisecs
     */
    public long getCurrentSegmentBufferStartTimeMs() {
        return mCurrentSegment.getBufferStartTimeMs();
    }

    /**
     * gets the list of all segments for this playback session
     * @return list of all segments
     */
    List<HLSSegmentInfo> getAllSegments() {
        // Returns the live list, not a copy.
        return mSegments;
    }
}
