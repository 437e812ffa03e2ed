/*
 * An immutable value describing a failed request: the error kind, endpoint kind, HTTP status and
 * an optional cause. equals, hashCode and toString all use all four fields, so two errors with
 * equal fields compare equal and hash alike.
 */
package com.yahoo.android.vemodule.networking;

import kotlin.jvm.internal.Intrinsics;

public final class VEError {
    public static final VEErrorCompanion Companion = new VEErrorCompanion((byte) 0);

    public final ErrorCode errorCode;
    private final UrlType urlType;
    private final int statusCode;
    private final Throwable throwable;

    /**
     * errorCode and urlType must be non-null, or the checks throw. statusCode is not
     * range-checked, and throwable may be null.
     */
    public VEError(ErrorCode errorCode, UrlType urlType, int statusCode, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(errorCode, "errorCode");
        Intrinsics.checkParameterIsNotNull(urlType, "urlType");
        this.errorCode = errorCode;
        this.urlType = urlType;
        this.statusCode = statusCode;
        this.throwable = throwable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VEError) {
                VEError error = (VEError) other;
                if (Intrinsics.areEqual(this.errorCode, error.errorCode) && Intrinsics.areEqual(this.urlType, error.urlType)) {
                    // The ternary only tests whether the two status codes are equal. The
                    // throwables are compared with equals, which Throwable inherits from Object,
                    // so two distinct exception instances make the errors unequal.
                    if ((this.statusCode == error.statusCode ? 1 : null) != null && Intrinsics.areEqual(this.throwable, error.throwable)) {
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
        ErrorCode errorCode = this.errorCode;
        int throwableHash = 0;
        // The fields are combined with the usual multiplier 31. For example, a status of 404 gives
        // ((h(errorCode)*31 + h(urlType))*31 + 404)*31 + h(throwable), and a null throwable adds
        // 0.
        int hashCode = (errorCode != null ? errorCode.hashCode() : 0) * 31;
        UrlType urlType = this.urlType;
        hashCode = ((((hashCode + (urlType != null ? urlType.hashCode() : 0)) * 31) + this.statusCode) * 31);
        Throwable throwable = this.throwable;
        if (throwable != null) {
            throwableHash = throwable.hashCode();
        }
        return hashCode + throwableHash;
    }

    @Override
    public final String toString() {
        // This produces, for example, "VEError(errorCode=HTTP_ERROR, urlType=NONE, statusCode=404,
        // throwable=null)".
        StringBuilder append = new StringBuilder("VEError(errorCode=").append(this.errorCode).append(", urlType=").append(this.urlType).append(", statusCode=").append(this.statusCode).append(", throwable=");
        append.append(this.throwable);
        append.append(")");
        return append.toString();
    }

    public static final class VEErrorCompanion {
        private VEErrorCompanion() {

        }

        public VEErrorCompanion(byte unused) {
            this();
        }
    }
}
