/*
 * Holds an article id and whether that article is bookmarked, as a value that can be written into
 * and read back from a Parcel. Equality and hashing cover both fields. Two statuses match only
 * when the id and the flag both agree.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkStatus implements Parcelable {
    public static final Creator CREATOR = new ParcelCreator();
    public final String articleId;
    public final boolean isBookmarked;

    public static final class ParcelCreator implements Creator {
        @Override
        public BookmarkStatus createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Reads must follow the order writeToParcel uses: the id string first, then the flag
            // as an int, where any nonzero value means bookmarked.
            return new BookmarkStatus(parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public BookmarkStatus[] newArray(int i) {
            return new BookmarkStatus[i];
        }
    }

    public BookmarkStatus(String articleId, boolean isBookmarked) {
        Intrinsics.checkParameterIsNotNull(articleId, "articleId");
        this.articleId = articleId;
        this.isBookmarked = isBookmarked;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.articleId);
        // The flag is written as 1 or 0, and the creator turns any nonzero int back into true.
        parcel.writeInt(this.isBookmarked ? 1 : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BookmarkStatus) {
                BookmarkStatus bookmarkStatus = (BookmarkStatus) obj;
                if (Intrinsics.areEqual((Object) this.articleId, (Object) bookmarkStatus.articleId)) {
                    if (this.isBookmarked == bookmarkStatus.isBookmarked) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.articleId;
        int i = 0;
        // Worked example: id "a" has a string hash of 97, so bookmarked gives 97*31+1 = 3008 and
        // not bookmarked gives 3007.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        int i2 = this.isBookmarked ? 1 : 0;
        if (i2 != 0) {
            i = 1;
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        return "BookmarkStatus(articleId=" + this.articleId + ", isBookmarked=" + this.isBookmarked + ")";
    }
}
