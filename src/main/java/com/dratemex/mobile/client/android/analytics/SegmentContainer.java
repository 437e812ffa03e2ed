/*
 * Collects per-segment download records between two progress events, and can turn them into a JSON
 * array or write them to a Parcel. Buffer callbacks go to the open record held in current.
 * onSegmentDownloaded closes that record into the list and opens a fresh one, so buffering is
 * counted on the segment whose download follows it.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments downloaded between two progress events. Buffering is counted on the segment being
 * downloaded; a downloaded segment is closed and the next one begins.
 */
public class SegmentContainer implements Parcelable {

    private final List<SegmentInfo> segments = new ArrayList<>();
    private SegmentInfo current = new SegmentInfo();

    public SegmentContainer() {
    }

    protected SegmentContainer(Parcel in) {
        in.readList(segments, SegmentInfo.class.getClassLoader());
        current = in.readParcelable(SegmentInfo.class.getClassLoader());
    }

    public void onBufferStart() {
        current.onBufferStart();
    }

    public void onBufferComplete() {
        current.onBufferComplete();
    }

    /**
     * A record is appended only here. A segment that has buffered but not finished downloading
     * stays in current and is left out of getAllSegments and toJSON.
     */
    public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long downloadDurationMs, long maxAllowedBitRate) {
        current.onSegmentDownloaded(indicatedBitrate, observedBitrate, downloadDurationMs, maxAllowedBitRate);
        segments.add(current);
        current = new SegmentInfo();
    }

    public List<SegmentInfo> getAllSegments() {
        // Returns a copy, so callers cannot change the stored list, though the SegmentInfo objects
        // in it are shared.
        return new ArrayList<>(segments);
    }

    public JSONArray toJSON() {
        JSONArray array = new JSONArray();
        for (SegmentInfo segment : segments) {
            JSONObject json = segment.toJSON();
            // Segments whose toJSON returns null are skipped, so the array can be shorter than the
            // list.
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order the Parcel constructor reads: the list first, then current.
        dest.writeList(segments);
        dest.writeParcelable(current, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SegmentContainer> CREATOR = new Creator<SegmentContainer>() {
        @Override
        public SegmentContainer createFromParcel(Parcel in) {
            return new SegmentContainer(in);
        }

        @Override
        public SegmentContainer[] newArray(int size) {
            return new SegmentContainer[size];
        }
    };
}
