package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public final class SessionEnums {

    /**
     * The source of the session-type
     */
    public enum SessionType {
        /**
         * If the session type is unknown.
         */
        UNKNOWN("unknown"),
        /**
         * Deep-link originated session
         */
        DEEP_LINK("deeplink"),
        /**
         * Session initiated via launcher
         */
        LAUNCHER("launcher"),
        /**
         * Multi-task initiated session.
         */
        MULTITASK("multitask"),
        /**
         * Push-notification initiated session.
         */
        NOTIFICATION("notification"),
        /**
         * Widget initiated session.
         */
        WIDGET("widget");


        private final String mType;

        SessionType(String type) {
            mType = type;
        }

        /**
         * Matches the lowercase wire string from toString, not the constant name, and is
         * case-sensitive. For example, "deeplink" gives DEEP_LINK, while "DEEP_LINK" or null
         * throws.
         */
        static SessionType fromString(String type) throws IllegalArgumentException {
            for (SessionType t : SessionType.values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown type " + type);
        }

        @Override
        @NonNull
        public final String toString() {
            return mType;
        }
    }

}
