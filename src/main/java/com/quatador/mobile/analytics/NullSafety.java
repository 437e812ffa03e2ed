package com.quatador.mobile.analytics;

final class NullSafety {

    /**
     * NullSafetyUtil Utility contains collections of util methods
     */

    static class NullSafetyUtil {
        // NullSafetyUtil Logging TAG
        private static final String TAG = NullSafetyUtil.class.getSimpleName();

        // Constructor
        private NullSafetyUtil() {
            // Throws so this utility class can't be instantiated, even through reflection.
            throw new UnsupportedOperationException();
        }


        /**
         * Throws a NullPointerException if the reference is null.
         *
         * @param reference - An object to be verified.
         * @param msg       - NPE message to be thrown.
         * @return reference if it is not null, throw NullPointerException if reference is null.
         */
        static <T> T checkNotNull(T reference, Object msg) {
            if (reference == null) {
                // String.valueOf makes a null msg read "null" instead of causing a second failure.
                throw new NullPointerException(String.valueOf(msg));
            }
            return reference;
        }

        /**
         * @param first  - object to be verified
         * @param second - object to be verified
         * @param <T>    generic type
         * @return first non-null object or null
         */
        static <T> T firstNonNull(T first, T second) {
            // If both are null, the result is null. The second value is returned even when it is
            // null.
            return first != null ? first : second;
        }
    }

}
