/*
 * Immutable pair of a root URL and an experience uid, compared and hashed by both fields;
 * ExperienceAsset reads both fields to build asset paths.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ExperienceInfo {
    
    final String rootUrl;
    
    final String uid;

    public ExperienceInfo(String rootUrl, String uid) {
        // Both fields must be non-null or construction throws.
        Intrinsics.checkParameterIsNotNull(rootUrl, "rootUrl");
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        this.rootUrl = rootUrl;
        this.uid = uid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof ExperienceInfo)) {
                ExperienceInfo experienceInfo = (ExperienceInfo) obj;
                if (Intrinsics.areEqual(this.rootUrl, experienceInfo.rootUrl)) {
                    if (Intrinsics.areEqual(this.uid, experienceInfo.uid)) {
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
        String rootUrl = this.rootUrl;
        int uidHash = 0;
        // The hash is 31 times the rootUrl hash plus the uid hash. Example: rootUrl "a" (97) and
        // uid "b" (98) give 3007 + 98 = 3105.
        int hashCode = (rootUrl != null ? rootUrl.hashCode() : 0) * 31;
        String uid = this.uid;
        if (uid != null) {
            uidHash = uid.hashCode();
        }
        return hashCode + uidHash;
    }

    @Override
    public final String toString() {
        return "ExperienceInfo(rootUrl=" + this.rootUrl + ", uid=" + this.uid + ")";
    }
}
