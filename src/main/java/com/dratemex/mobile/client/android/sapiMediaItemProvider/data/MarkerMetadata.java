package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable marker holding a start time, a colour and an expand-action label.
 */
public class MarkerMetadata implements Parcelable {

    public static final Parcelable.Creator<MarkerMetadata> CREATOR = new Parcelable.Creator<MarkerMetadata>() {

        @Override
        public MarkerMetadata createFromParcel(Parcel source) {
            return new MarkerMetadata(source);
        }

        @Override
        public MarkerMetadata[] newArray(int size) {
            return new MarkerMetadata[size];
        }
    };

    private long mStartTime;

    private int mColor;

    private String mExpandActionLabel;

    /**
     * The start time is in milliseconds, as the parameter name says.
     */
    public MarkerMetadata(long milisMarkerStartTime, int markerColor, String expandActionLabel) {
        this.mStartTime = milisMarkerStartTime;
        this.mColor = markerColor;
        this.mExpandActionLabel = expandActionLabel;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: long, then int, then
     * String. Any mismatch corrupts every later value.
     */
    private MarkerMetadata(Parcel in) {
        this.mStartTime = in.readLong();
        this.mColor = in.readInt();
        this.mExpandActionLabel = in.readString();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getColor() {
        return mColor;
    }

    public String getExpandActionLabel() {
        return mExpandActionLabel;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mStartTime);
        dest.writeInt(this.mColor);
        dest.writeString(this.mExpandActionLabel);
    }
}
