/*
 * Immutable value carrying a context id, context URL and display title, each required non-null,
 * with field-wise equals, hashCode and toString; only contextUrl is exposed as a field.
 */
package com.yahoo.canvass.stream.c.item;

import kotlin.jvm.internal.Intrinsics;

public final class CommentClickDetails {
    private final String contextId;
    public final String contextUrl;
    private final String displayTitle;

    @Override
    public final String toString() {
        return "CommentClickDetails(contextId=" + this.contextId + ", contextUrl=" + this.contextUrl + ", displayTitle=" + this.displayTitle + ")";
    }

    /**
     * Folds the three hashes as (31 * h(contextId) + h(contextUrl)) * 31 + h(displayTitle); for
     * "a", "b", "c" that gives (3007 + 98) * 31 + 99 = 96354.
     */
    @Override
    public final int hashCode() {
        String value = this.contextId;
        int result = ((value != null ? value.hashCode() : 0) * 31);
        value = this.contextUrl;
        int combined = ((value != null ? value.hashCode() : 0) + result) * 31;
        value = this.displayTitle;
        return combined + (value != null ? value.hashCode() : 0);
    }

    /**
     * Returns true at once for the same object; otherwise the other object must be a
     * CommentClickDetails with all three fields equal under null-safe comparison.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CommentClickDetails) {
                CommentClickDetails details = (CommentClickDetails) other;
                if (Intrinsics.areEqual(this.contextId, details.contextId) && Intrinsics.areEqual(this.contextUrl, details.contextUrl) && Intrinsics.areEqual(this.displayTitle, details.displayTitle)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A null in any argument throws before any field is set.
     */
    public CommentClickDetails(String contextId, String contextUrl, String displayTitle) {
        Intrinsics.checkParameterIsNotNull(contextId, "contextId");
        Intrinsics.checkParameterIsNotNull(contextUrl, "contextUrl");
        Intrinsics.checkParameterIsNotNull(displayTitle, "displayTitle");
        this.contextId = contextId;
        this.contextUrl = contextUrl;
        this.displayTitle = displayTitle;
    }
}
