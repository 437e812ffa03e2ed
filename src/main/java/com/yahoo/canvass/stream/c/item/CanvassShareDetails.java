/*
 * Immutable value pairing an author name with a URL, both checked non-null at construction, with
 * field-based equality, hashing and string form.
 */
package com.yahoo.canvass.stream.c.item;

import kotlin.jvm.internal.Intrinsics;

public final class CanvassShareDetails {
    private final String authorName;
    private final String url;

    public final String getAuthorName() {
        return this.authorName;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        return "CanvassShareDetails(authorName=" + this.authorName + ", url=" + this.url + ")";
    }

    /**
     * Computes 31 * hash(authorName) + hash(url); for "a" and "b" that is 31 * 97 + 98 = 3105. The
     * null guards never fire for constructed instances, since the constructor rejects nulls.
     */
    @Override
    public final int hashCode() {
        String value = this.authorName;
        int result = ((value != null ? value.hashCode() : 0) * 31);
        value = this.url;
        return result + (value != null ? value.hashCode() : 0);
    }

    /**
     * Returns true at once for the same object; otherwise the other object must be a
     * CanvassShareDetails with both fields equal under null-safe comparison.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CanvassShareDetails) {
                CanvassShareDetails details = (CanvassShareDetails) other;
                if (Intrinsics.areEqual(this.authorName, details.authorName) && Intrinsics.areEqual(this.url, details.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Throws before assigning anything if either argument is null.
     */
    public CanvassShareDetails(String authorName, String url) {
        Intrinsics.checkParameterIsNotNull(authorName, "authorName");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.authorName = authorName;
        this.url = url;
    }
}
