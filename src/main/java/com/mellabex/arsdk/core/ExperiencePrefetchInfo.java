/*
 * Pairs an experience id with the set of modes to prefetch for it, and compares and hashes
 * instances by both values.
 */
package com.mellabex.arsdk.core;

import com.mellabex.arsdk.state.ExperienceMode;

import java.util.Set;

public final class ExperiencePrefetchInfo {

    private final String experienceId;
    private final Set<ExperienceMode> experienceType;

    public ExperiencePrefetchInfo(String experienceId, Set<? extends ExperienceMode> experienceType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceId, "experienceId");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceType, "experienceType");

        this.experienceId = experienceId;
        // Stores the caller's set itself rather than a copy, so later changes to that set also
        // change this object's equals and hashCode.
        this.experienceType = (Set<ExperienceMode>) experienceType;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExperiencePrefetchInfo) {
                ExperiencePrefetchInfo that = (ExperiencePrefetchInfo) other;
                // Intrinsics.areEqual is a null-safe equals, so the sets are compared by content,
                // not identity.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.experienceId, that.experienceId) &&
                        kotlin.jvm.internal.Intrinsics.areEqual(this.experienceType, that.experienceType)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        // Computes hash(id) * 31 + hash(set). For example, hashes 2 and 5 give 2 * 31 + 5 = 67.
        int result = 0;
        String value = this.experienceId;

        result += value != null ? value.hashCode() : 0;
        result *= 31;

        Set<ExperienceMode> prefetchTypes = (Set<ExperienceMode>) this.experienceType;

        result += prefetchTypes != null ? prefetchTypes.hashCode() : 0;

        return result;
    }

    public final String toString() {
        return "ExperiencePrefetchInfo(experienceId=" + this.experienceId + ", experienceType=" +
                this.experienceType + ")";
    }
}
