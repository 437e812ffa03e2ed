/*
 * Caption track entry (language, URL, content type) that Gson parses from JSON and Android can
 * pass between components as a Parcelable. writeToParcel and the Parcel constructor must use the
 * same field order, and equals and hashCode compare all three fields, allowing nulls.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClosedCaption  implements Parcelable {

    @SerializedName("lang")
    public String lang;
    @SerializedName("url")
    public String url;
    @SerializedName("content_type")
    public String contentType;


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order lang, url, contentType must match the Parcel constructor; reordering one side
        // silently swaps the values on read.
        dest.writeString(this.lang);
        dest.writeString(this.url);
        dest.writeString(this.contentType);
    }

    public ClosedCaption(String lang, String url, String contentType) {
        this.lang = lang;
        this.url = url;
        this.contentType = contentType;
    }

    protected ClosedCaption(Parcel in) {
        this.lang = in.readString();
        this.url = in.readString();
        this.contentType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; Android calls it to rebuild single instances and
     * arrays.
     */
    public static final Creator<ClosedCaption> CREATOR = new Creator<ClosedCaption>() {
        @Override
        public ClosedCaption createFromParcel(Parcel source) {
            return new ClosedCaption(source);
        }

        @Override
        public ClosedCaption[] newArray(int size) {
            return new ClosedCaption[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a plain
        // ClosedCaption.
        if (o == null || getClass() != o.getClass()) return false;
        ClosedCaption that = (ClosedCaption) o;
        return Objects.equals(lang, that.lang) &&
                Objects.equals(url, that.url) &&
                Objects.equals(contentType, that.contentType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lang, url, contentType);
    }
}
