/*
 * Identifies a user mentioned in a message by guid, user type and label, as read by Gson, and
 * passes it through a Parcel. Outside code can only read the fields. Both parcel methods keep the
 * order guid, userType, label.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Mention implements Parcelable {

    @SerializedName(value = "guid")
    private String guid;

    @SerializedName(value = "userType")
    private String userType;

    @SerializedName(value = "label")
    private String label;

    /**
     * Private, so outside code gets instances through CREATOR or deserialization.
     */
    private Mention(Parcel in) {
        guid = in.readString();
        userType = in.readString();
        label = in.readString();
    }

    public String getGuid() {
        return guid;
    }

    public String getUserType() {
        return userType;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(guid);
        parcel.writeString(userType);
        parcel.writeString(label);
    }

    public static final Creator<Mention> CREATOR = new Creator<Mention>() {
        @Override
        public Mention createFromParcel(Parcel in) {
            return new Mention(in);
        }

        @Override
        public Mention[] newArray(int size) {
            return new Mention[size];
        }
    };
}
