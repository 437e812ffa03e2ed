/*
 * Describes one verification entry: a required url, an optional vendor key and params string, and
 * a list of tracking strings. Equality, hashing and the text form all use these four values.
 */
package com.dalvitra.rule;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Verification {
    public final String params;
    public final String url;
    public final String vendorKey;
    /**
     * This is the only non-final field, so it can be replaced after construction. Because equals
     * and hashCode read it, a replacement changes both results.
     */
    public List<String> verificationNotExecutedTracking;

    /**
     * Arguments come in the order url, vendorKey, params, list. Only url and the list are checked
     * for null, so vendorKey and params may be null.
     */
    public Verification(String str, String str2, String str3, List<String> list) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        Intrinsics.checkParameterIsNotNull(list, "verificationNotExecutedTracking");
        this.url = str;
        this.vendorKey = str2;
        this.params = str3;
        this.verificationNotExecutedTracking = list;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Verification) {
                Verification verification = (Verification) o;
                if (Intrinsics.areEqual(this.url, verification.url) && Intrinsics.areEqual(this.vendorKey, verification.vendorKey) && Intrinsics.areEqual(this.params, verification.params) && Intrinsics.areEqual(this.verificationNotExecutedTracking, verification.verificationNotExecutedTracking)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A null vendorKey or params contributes 0 at its step, before the next multiply by 31.
     */
    public final int hashCode() {
        String str = this.url;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.vendorKey;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.params;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        List<String> list = this.verificationNotExecutedTracking;
        if (list != null) {
            i = list.hashCode();
        }
        return hashCode3 + i;
    }

    public final String toString() {
        return "Verification(url=" + this.url + ", vendorKey=" + this.vendorKey + ", params=" + this.params + ", verificationNotExecutedTracking=" + this.verificationNotExecutedTracking + ")";
    }
}
