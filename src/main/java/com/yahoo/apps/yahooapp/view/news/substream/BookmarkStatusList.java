/*
 * Wraps a list of bookmark statuses so the whole set can be written to and rebuilt from a Parcel.
 * The parcel holds the element count, then each status in list order, each written by
 * BookmarkStatus itself. Equality, hashing and the string form all defer to the wrapped list.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class BookmarkStatusList implements Parcelable {
    public static final Creator CREATOR = new ParcelCreator();
    public final List<BookmarkStatus> statuses;

    public static final class ParcelCreator implements Creator {
        @Override
        public BookmarkStatusList createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // The count read here drives the loop, and a count of 0 yields an empty list. A
            // negative count makes the ArrayList constructor throw. Each pass delegates to
            // BookmarkStatus.CREATOR, so the element layout is defined in one place.
            int readInt = parcel.readInt();
            Collection arrayList = new ArrayList(readInt);
            while (readInt != 0) {
                arrayList.add((BookmarkStatus) BookmarkStatus.CREATOR.createFromParcel(parcel));
                readInt--;
            }
            return new BookmarkStatusList((List) arrayList);
        }

        @Override
        public BookmarkStatusList[] newArray(int i) {
            return new BookmarkStatusList[i];
        }
    }

    public BookmarkStatusList(List<BookmarkStatus> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // The list is stored as given rather than copied, so any later change the caller makes to
        // it shows through this object.
        this.statuses = list;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Collection collection = this.statuses;
        // The size is written first so the creator knows how many statuses to read back before the
        // elements follow.
        parcel.writeInt(collection.size());
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            ((BookmarkStatus) it.next()).writeToParcel(parcel, 0);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof BookmarkStatusList) && Intrinsics.areEqual((Object) this.statuses, (Object) ((BookmarkStatusList) obj).statuses)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        List list = this.statuses;
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "BookmarkStatusList(list=" + this.statuses + ")";
    }
}
