/*
 * Holds one cached account's GUID, ID token, device secret and auto-login flag, with equality,
 * hashing and a text form over all four fields.
 */
package com.quatador.mobile.platform.phoenix.core;

import kotlin.jvm.internal.Intrinsics;

public final class CachedAccount {
    boolean autoLoggedIn;
    
    String deviceSecret;
    String guid;
    String idToken;

    /**
     * The Kotlin runtime checks the three strings, and a null one is rejected before any field is
     * set.
     */
    public CachedAccount(String guid, String idToken, String deviceSecret, boolean autoLoggedIn) {
        Intrinsics.checkParameterIsNotNull(guid, "guid");
        Intrinsics.checkParameterIsNotNull(idToken, "idToken");
        Intrinsics.checkParameterIsNotNull(deviceSecret, "deviceSecret");
        this.guid = guid;
        this.idToken = idToken;
        this.deviceSecret = deviceSecret;
        this.autoLoggedIn = autoLoggedIn;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CachedAccount) {
                CachedAccount other = (CachedAccount) obj;

                if ((Intrinsics.areEqual((Object) this.guid, (Object) other.guid))
                        && (Intrinsics.areEqual((Object) this.idToken, (Object) other.idToken))
                        && (Intrinsics.areEqual((Object) this.deviceSecret, (Object) other.deviceSecret))) {
                    if ((this.autoLoggedIn == other.autoLoggedIn)) return true;
                    else return false;
                }
                else return false;
            }
            else return false;
        }
        else return true;
    }

    @Override
    public final int hashCode() {
        String string = guid;
        int result = 0;
        result = string != null ? string.hashCode() : 0;
        result *= 31;

        string = idToken;
        result += string != null ? string.hashCode() : 0;
        result *= 31;

        string = deviceSecret;
        result += string != null ? string.hashCode() : 0;
        result *= 31;

        int autoLoggedInInt = autoLoggedIn ? 1 : 0;
        result += autoLoggedInInt != 0 ? 1 : autoLoggedInInt;

        return result;
    }

    @Override
    public final String toString() {
        return "CachedAccount(guid=" + this.guid + ", idToken=" + this.idToken + ", deviceSecret=" + this.deviceSecret + ", autoLoggedIn=" + this.autoLoggedIn + ")";
    }
}
