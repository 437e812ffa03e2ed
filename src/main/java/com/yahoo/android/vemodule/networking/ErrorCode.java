/*
 * Lists the kinds of failure a request can report. The companion object has no state and no
 * methods.
 */
package com.yahoo.android.vemodule.networking;

public enum ErrorCode {
    HTTP_ERROR,
    RESPONSE_ERROR,
    INVALID_COOKIE,
    START_B_COOKIE_ERROR;

    public static final ErrorCodeCompanion Companion = new ErrorCodeCompanion((byte) 0);

    public static final class ErrorCodeCompanion {
        private ErrorCodeCompanion() {

        }

        public ErrorCodeCompanion(byte unused) {
            this();
        }
    }
}
