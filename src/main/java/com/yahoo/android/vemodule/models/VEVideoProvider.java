/*
 * Holds a video provider's name and id, compares them field by field, and parcels them as two
 * strings, name first.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VEVideoProvider implements Parcelable {

    public static final Creator CREATOR = new VideoProviderCreator();

    @SerializedName("name")
    public final String name;

    @SerializedName("provider_id")
    private final String providerId;

    @Override
    public final int describeContents() {
        return 0;
    }

    public VEVideoProvider(String name, String providerId) {
        // Both values must be non-null, and the creator relies on this check as well.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(providerId, "providerId");
        this.name = name;
        this.providerId = providerId;
    }

    public final boolean equals(Object obj) {
        // The same instance is equal at once; otherwise both fields must match.
        if (this != obj) {
            if (!(obj instanceof VEVideoProvider)) {
                return false;
            }
            VEVideoProvider vEVideoProvider = (VEVideoProvider) obj;
            if (!(Intrinsics.areEqual(this.name, vEVideoProvider.name) && Intrinsics.areEqual(this.providerId, vEVideoProvider.providerId))) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        int i = 0;
        String str = this.name;
        // Combines the fields as 31 times the name's hash plus the id's hash, e.g. hashes 2 and 5
        // give 67.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.providerId;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    public final String toString() {
        return "VEVideoProvider(name=" + this.name + ", providerId=" + this.providerId + ")";
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.providerId);
    }

    public static final class VideoProviderCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Argument order matches the write order, name then providerId; a null string read
            // here fails the constructor's check.
            return new VEVideoProvider(parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new VEVideoProvider[size];
        }
    }
}
