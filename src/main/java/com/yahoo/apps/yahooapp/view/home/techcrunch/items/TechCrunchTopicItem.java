/*
 * Holds a topic's name and raw icon string and carries them across Android parcels. The icon is
 * stored and parceled undecoded, and only getIcon turns it into display form. Writing and reading
 * both go name first, then icon, so the two sides must stay in step.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;

import kotlin.jvm.internal.Intrinsics;

public class TechCrunchTopicItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelCreator();
    private final String icon;
    public final String name;

    public TechCrunchTopicItem(String name, String icon) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        this.name = name;
        this.icon = icon;
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Arguments are evaluated left to right, so the first string read becomes name and the
            // second becomes icon, matching writeToParcel; a null read fails the constructor's
            // checks.
            return new TechCrunchTopicItem(in.readString(), in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new TechCrunchTopicItem[size];
        }
    }

    public final String getIcon() {
        TechCrunchTopicsStore techCrunchTopicsStore = TechCrunchTopicsStore.INSTANCE;
        // Decodes on every call, while the field keeps the raw form so parcels round-trip
        // unchanged.
        return TechCrunchTopicsStore.decodeEmojiUnicode(this.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.icon);
    }
}
