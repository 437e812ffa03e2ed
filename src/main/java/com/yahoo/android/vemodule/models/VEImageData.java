package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one image's url, description, tag, type and pixel size as decoded from JSON, and carries
 * it through parcels with the string fields first and the two ints last.
 */
public final class VEImageData implements Parcelable {
    public static final Parcelable.Creator<VEImageData> CREATOR = new Creator();
    @SerializedName("description")
    private String description;
    @SerializedName("height")
    private int height;
    @SerializedName("tag")
    private String tag;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    private int width;

    public static final class Creator implements android.os.Parcelable.Creator<VEImageData> {
        @Override
        public final VEImageData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the six reads happen in the constructor's
            // parameter order of url, description, tag, type, width, height, which matches
            // writeToParcel.
            return new VEImageData(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public final VEImageData[] newArray(int size) {
            return new VEImageData[size];
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.url);
        parcel.writeString(this.description);
        parcel.writeString(this.tag);
        parcel.writeString(this.type);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    public VEImageData(String url, String description, String tag, String type, int width, int height) {
        this.url = url;
        this.description = description;
        this.tag = tag;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * A no-argument constructor that Gson can use when building instances from JSON; strings start
     * null and sizes start at 0.
     */
    private VEImageData() {
        this(null, null, null, null, 0, 0);
    }
}
