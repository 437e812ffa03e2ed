/*
 * Enumerates error kinds, each tied to a numeric code, with a lookup from a code back to its
 * constant.
 */
package com.mellabex.arsdk.state;

public enum ErrorCode {
    UNKNOWN(-1),
    ERROR_CODE_UNKNOWN(1),
    ERROR_CODE_TIMEOUT(2),
    ERROR_CODE_SOURCE_NO_DATA(3),
    ERROR_CODE_SOURCE_INVALID(4),
    ERROR_CODE_DESTINATION_INVALID(5);

    final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public static final Companion COMPANION = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches. An
         * unmatched number such as 0 or 6 gives null, not UNKNOWN, so callers must handle null.
         */
        public static ErrorCode fromCode(int code) {
            for (ErrorCode value : values()) {
                if ((value.code == code ? 1 : 0) != 0) {
                    return value;
                }
            }
            return null;
        }
    }
}
