/*
 * Immutable pair of two required URL strings, trkUrl and adUrl, with value equality over both.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class Environment {
    public final String trkUrl;
    public final String adUrl;

    /**
     * Both arguments are checked before assignment, so a null for either one throws and no
     * instance is made.
     */
    public Environment(String trkUrl, String adUrl) {
        Intrinsics.checkNotNullParameter(trkUrl, "trkUrl");
        Intrinsics.checkNotNullParameter(adUrl, "adUrl");
        this.trkUrl = trkUrl;
        this.adUrl = adUrl;
    }

    @Override
    public final boolean equals( Object object) {
        boolean result = true;
        if (this != object) {
            if (!(object instanceof Environment) || !Intrinsics.areEqual(this.trkUrl, ((Environment) object).trkUrl) || !Intrinsics.areEqual(this.adUrl, ((Environment) object).adUrl)) {
                result = false;
            }
        }

        return result;

    }

    @Override
    public final int hashCode() {
        // Equals 31 times trkUrl's hash plus adUrl's hash, so the order of the two strings
        // matters.
        int result = (this.trkUrl != null ? this.trkUrl.hashCode() : 0) * 31;
        result = (result + (this.adUrl != null ? this.adUrl.hashCode() : 0));
        return result;
    }

    @Override
    public final String toString() {
        return "Environment(trkUrl=" + this.trkUrl + ", adUrl=" + this.adUrl + ")";
    }
}
