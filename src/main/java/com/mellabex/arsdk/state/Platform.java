package com.mellabex.arsdk.state;

/**
 * Device platform identifiers
 */
public enum Platform {
        /**
         * ordinal() and values() follow this order, so reordering changes them.
         */
        IOS,
        ANDROID
}
