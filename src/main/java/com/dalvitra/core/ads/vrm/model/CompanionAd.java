/*
 * Immutable value for one companion creative, compared and hashed on size, url and mimeType
 * together, so two ads built from the same three values are equal and hash alike.
 */
package com.dalvitra.core.ads.vrm.model;

import com.dalvitra.rule.Size;
import kotlin.jvm.internal.Intrinsics;

/**
 * One companion creative of a VAST ad: its size, the StaticResource url and that resource's
 * creativeType as mimeType (may be null).
 */
public final class CompanionAd {
    public final Size size;
    public final String url;
    public final String mimeType;

    public CompanionAd(Size size, String url, String mimeType) {
        // size and url throw on null before any field is set, while mimeType is stored as given,
        // null included.
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(url, "url");
        this.size = size;
        this.url = url;
        this.mimeType = mimeType;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CompanionAd) {
                CompanionAd companionAd = (CompanionAd) o;
                return Intrinsics.areEqual(this.size, companionAd.size) && Intrinsics.areEqual(this.url, companionAd.url) && Intrinsics.areEqual(this.mimeType, companionAd.mimeType);
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds as (size * 31 + url) * 31 + mimeType, and a null mimeType adds 0, so it hashes the
        // same as a mimeType whose hash is 0.
        int hashCode = (this.size.hashCode() * 31 + this.url.hashCode()) * 31;
        return hashCode + (this.mimeType != null ? this.mimeType.hashCode() : 0);
    }

    public final String toString() {
        return "CompanionAd(size=" + this.size + ", url=" + this.url + ", mimeType=" + this.mimeType + ")";
    }
}
