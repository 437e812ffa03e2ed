/*
 * Holds one media file's size, url, MIME type and two boolean flags as an immutable value, with
 * field-by-field equals, hashCode and toString.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class MediaFile2 {
    public final Size size;
    public final String url;
    public final String mimeType;
    private final boolean scalable;
    private final boolean maintainAspectRatio;

    public MediaFile2(final Size size, final String url, final String mimeType, final boolean scalable, final boolean maintainAspectRatio) {
        // size, url and mimeType must be non-null; the two flags are primitives and cannot be
        // null.
        Intrinsics.checkParameterIsNotNull(size, "size");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(mimeType, "mimeType");
        this.size = size;
        this.url = url;
        this.mimeType = mimeType;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o instanceof MediaFile2) {
                final MediaFile2 mediaFile2 = (MediaFile2)o;
                // All five fields must match. The flags use ==, and the references use null-safe
                // Intrinsics.areEqual.
                if (Intrinsics.areEqual(this.size, mediaFile2.size) && Intrinsics.areEqual(this.url, mediaFile2.url) && Intrinsics.areEqual(this.mimeType, mediaFile2.mimeType) && this.scalable == mediaFile2.scalable && this.maintainAspectRatio == mediaFile2.maintainAspectRatio) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final Size size = this.size;
        final int n = 0;
        int hashCode;
        if (size != null) {
            hashCode = size.hashCode();
        }
        else {
            hashCode = 0;
        }
        final String url = this.url;
        int hashCode2;
        if (url != null) {
            hashCode2 = url.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        final String mimeType = this.mimeType;
        int hashCode3;
        if (mimeType != null) {
            hashCode3 = mimeType.hashCode();
        }
        else {
            hashCode3 = 0;
        }
        // Each flag adds 1 when true and 0 when false. Example: if size, url and mimeType hashed
        // to 1, 2 and 3, with scalable true and maintainAspectRatio false, the result is
        // (((1*31+2)*31+3)*31+1)*31+0 = 986017.
        final int scalable = this.scalable ? 1 : 0;
        final boolean maintainAspectRatio = this.maintainAspectRatio;
        int maintainAspectRatio2 = n;
        if (maintainAspectRatio) {
            maintainAspectRatio2 = 1;
        }
        return (((hashCode * 31 + hashCode2) * 31 + hashCode3) * 31 + scalable) * 31 + maintainAspectRatio2;
    }

    @Override
    public final String toString() {
        // Prints under the label MediaFile rather than MediaFile2, so log searches must use that
        // text.
        return "MediaFile(size=" + this.size + ", url=" + this.url + ", mimeType=" + this.mimeType + ", scalable=" + this.scalable + ", maintainAspectRatio=" + this.maintainAspectRatio + ")";
    }
}
