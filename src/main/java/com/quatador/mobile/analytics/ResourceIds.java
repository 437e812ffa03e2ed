/*
 * Holds integer resource identifiers as constants under IntegerIds.
 */
package com.quatador.mobile.analytics;

public final class ResourceIds {
    public static final class IntegerIds {
        public static final int ENABLE_CIPHER = 2131034113;
        public static final int ENABLE_TELEMETRY;
        public static final int FILE_LOGGING_ENABLED = 2131034116;
        public static final int abc_action_bar_embed_tabs = 2131034119;
        public static final int abc_allow_stacked_button_bar = 2131034120;
        public static final int abc_config_actionMenuItemAllCaps = 2131034121;
        public static final int enable_ssl_pinning_privacy = 2131034126;

        static {
            // Because this is assigned in a static initializer, ENABLE_TELEMETRY is not a
            // compile-time constant, and other classes read it at run time instead of inlining it.
            ENABLE_TELEMETRY = 2131034115;
        }
    }
}
