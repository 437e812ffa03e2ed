/*
 * Holds one entity decoded from JSON, with its id, names, type, score, namespace and image list,
 * and moves it between components as a Parcelable. CREATOR reads the fields back in exactly the
 * order writeToParcel writes them, so any field added to one method must be added at the same
 * position in the other. score and namespace are carried through parcels but have no getters.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VEEntity implements Parcelable {
    public static final Creator<VEEntity> CREATOR = new Creator<VEEntity>() {
        @Override
        public VEEntity createFromParcel(Parcel source) {
            VEEntity entity = new VEEntity();
            entity.id = source.readString();
            // Uses VEImageData.CREATOR directly. A null list written by writeTypedList comes back
            // as null, not as an empty list.
            entity.images = source.createTypedArrayList(VEImageData.CREATOR);
            entity.longName = source.readString();
            entity.score = source.readInt();
            entity.shortName = source.readString();
            entity.type = source.readString();
            entity.namespace = source.readString();
            return entity;
        }

        @Override
        public VEEntity[] newArray(int size) {
            return new VEEntity[size];
        }
    };
    @SerializedName("id")
    String id;
    @SerializedName("images")
    List<VEImageData> images;
    @SerializedName("long_name")
    String longName;
    @SerializedName("ns")
    String namespace;
    @SerializedName("score")
    int score;
    @SerializedName("short_name")
    String shortName;
    @SerializedName("type")
    String type;

    public final String getShortName() {
        return this.shortName;
    }

    public final String getLongName() {
        return this.longName;
    }

    public final List<VEImageData> getImages() {
        return this.images;
    }

    public final String getId() {
        return this.id;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeTypedList(this.images);
        dest.writeString(this.longName);
        dest.writeInt(this.score);
        dest.writeString(this.shortName);
        dest.writeString(this.type);
        dest.writeString(this.namespace);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
