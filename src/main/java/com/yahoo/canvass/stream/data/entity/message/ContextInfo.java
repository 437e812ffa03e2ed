/*
 * Holds a URL and display text that Gson reads from the "url" and "displayText" keys, and carries
 * them between Android components in a Parcel. The private Parcel constructor and writeToParcel
 * must handle the two strings in the same order: url first, then displayText. equals and hashCode
 * compare both fields and treat null as a value of its own.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContextInfo implements Parcelable {

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "displayText")
    private String displayText;

    public ContextInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping either side would
     * load the display text into url.
     */
    private ContextInfo(Parcel in) {
        url = in.readString();
        displayText = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(displayText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContextInfo> CREATOR = new Creator<ContextInfo>() {
        @Override
        public ContextInfo createFromParcel(Parcel in) {
            return new ContextInfo(in);
        }

        @Override
        public ContextInfo[] newArray(int size) {
            return new ContextInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContextInfo that = (ContextInfo) o;

        // Two nulls count as equal. A null and a non-null value do not.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return displayText != null ? displayText.equals(that.displayText) : that.displayText == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, and a null field adds 0. For
        // example, url "a" with null display text gives 31 * 97 = 3007.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (displayText != null ? displayText.hashCode() : 0);
        return result;
    }
}
