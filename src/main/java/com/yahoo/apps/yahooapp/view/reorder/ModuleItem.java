/*
 * Value object for one row: a module name plus an enabled flag, parcelable so it can travel in
 * Intents or saved state. Equality and hash use both fields, so two items with the same name but
 * different flags are not equal. toString returns only the name, which the activity joins into
 * order strings.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class to represent item in Modules  list
 */
public final class ModuleItem implements Parcelable {

    public static final Creator CREATOR = new ModuleItemCreator();

    public final String name;
    /**
     * The only mutable field; changing it alters equals and hashCode while the item may sit in a
     * hashed collection.
     */
    public boolean enabled;

    public ModuleItem(String name, boolean enabled) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (other instanceof ModuleItem && Intrinsics.areEqual((Object) name, (Object) ((ModuleItem) other).name) && enabled == ((ModuleItem) other).enabled) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {

        final String moduleName;
        int hash;

        moduleName = name;
        if (moduleName != null) {
            hash = moduleName.hashCode();
        } else {
            hash = 0;
        }

        // Name hash times 31 plus the flag: an enabled item hashes to name.hashCode() * 31 + 1, a
        // disabled one to name.hashCode() * 31.
        return hash * 31 + (enabled ? 1 : 0);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(name);
        // The flag goes out as 1 or 0 after the name; createFromParcel must read in that same
        // order and treats any nonzero int as true.
        parcel.writeInt(enabled ? 1 : 0);
    }

    public static final class ModuleItemCreator implements Creator {
        @Override
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // A null string read back makes the constructor's non-null check throw.
            return new ModuleItem(in.readString(), in.readInt() != 0);
        }

        @Override
        public Object[] newArray(int size) {

            return new ModuleItem[size];
        }
    }
}
