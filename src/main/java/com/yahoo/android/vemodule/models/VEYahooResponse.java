/*
 * Wraps a response whose content is a VEVideoExperiences holding a next fetch time, alerts, a
 * playlist and scheduled videos. The getters return each list, or null when the experiences object
 * is missing. equals compares the three lists ignoring order, and hashCode uses an order-free hash
 * over the same lists. Only the experiences object travels in the parcel.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.android.vemodule.utils.DeviceUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class VEYahooResponse implements Parcelable {

    /**
     * url and label are not parcelled, so a response read from a parcel has both null.
     */
    public URL url;
    public String label;

    @SerializedName("video_experiences")
    public VEVideoExperiences videoExperiences;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the body, and CREATOR reads it back with
        // VEVideoExperiences' class loader.
        dest.writeParcelable(this.videoExperiences, flags);
    }

    public VEYahooResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class VEVideoExperiences implements Parcelable {
        public static final Creator<VEVideoExperiences> CREATOR = new Creator<VEVideoExperiences>() {
            @Override
            public VEVideoExperiences createFromParcel(Parcel source) {
                VEVideoExperiences experiences = new VEVideoExperiences();
                long time = source.readLong();
                // -1 stands for a missing time, so a Date whose time is exactly -1 ms also reads
                // back as null.
                experiences.nextFetchTime = time == -1 ? null : new Date(time);
                // The lists are read in the order they were written, alerts, playlist, then
                // scheduled videos; a list written as null reads back as null.
                experiences.alerts = source.createTypedArrayList(VEAlert.CREATOR);
                experiences.playlist = source.createTypedArrayList(VEVideoMetadata.CREATOR);
                // Each scheduled video is read through ScheduledVideoCreator, which reads the base
                // metadata first and then its own fields.
                experiences.scheduledVideos = source.createTypedArrayList(VEScheduledVideo.CREATOR);
                return experiences;
            }

            @Override
            public VEVideoExperiences[] newArray(int size) {
                return new VEVideoExperiences[size];
            }
        };

        @SerializedName("next_fetch_time")
        public Date nextFetchTime;

        @SerializedName("alerts")
        ArrayList<VEAlert> alerts;

        @SerializedName("playlist")
        ArrayList<VEVideoMetadata> playlist;

        @SerializedName("scheduled_videos")
        ArrayList<VEScheduledVideo> scheduledVideos;

        private VEVideoExperiences() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(nextFetchTime == null ? -1 : nextFetchTime.getTime());
            dest.writeTypedList(this.alerts);
            dest.writeTypedList(this.playlist);
            dest.writeTypedList(this.scheduledVideos);
        }
    }

    public final ArrayList<VEVideoMetadata> getPlaylist() {
        // Null when no experiences object is present, as in the other getters.
        return this.videoExperiences == null ? null : this.videoExperiences.playlist;
    }

    public final ArrayList<VEAlert> getAlerts() {
        return this.videoExperiences == null ? null : this.videoExperiences.alerts;
    }

    public final ArrayList<VEScheduledVideo> getScheduledVideos() {
        return this.videoExperiences == null ? null : this.videoExperiences.scheduledVideos;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VEYahooResponse)) {
            return false;
        }
        VEYahooResponse other = (VEYahooResponse) obj;
        // All three lists must match; how nulls and duplicates compare is left to
        // DeviceUtils.listsEqualIgnoreOrder.
        boolean alertsEqual = DeviceUtils.listsEqualIgnoreOrder(getAlerts(), other.getAlerts());
        boolean scheduledVideosEqual = DeviceUtils.listsEqualIgnoreOrder(getScheduledVideos(), other.getScheduledVideos());
        boolean playlistEqual = DeviceUtils.listsEqualIgnoreOrder(getPlaylist(), other.getPlaylist());
        return alertsEqual && scheduledVideosEqual && playlistEqual;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals and ignores list order.
        int result = unorderedHash(getAlerts());
        result = 31 * result + unorderedHash(getScheduledVideos());
        result = 31 * result + unorderedHash(getPlaylist());
        return result;
    }

    private static int unorderedHash(ArrayList<?> list) {
        // A HashSet's hash is the sum of its element hashes, so [a, b] and [b, a] hash the same
        // and repeated elements count once.
        return list == null ? 0 : new HashSet<>(list).hashCode();
    }

    public static final Parcelable.Creator<VEYahooResponse> CREATOR = new Parcelable.Creator<VEYahooResponse>() {
        @Override
        public VEYahooResponse createFromParcel(Parcel parcel) {
            VEYahooResponse response = new VEYahooResponse();
            response.videoExperiences = parcel.readParcelable(VEVideoExperiences.class.getClassLoader());
            return response;
        }

        @Override
        public VEYahooResponse[] newArray(int i) {
            return new VEYahooResponse[i];
        }
    };
}
