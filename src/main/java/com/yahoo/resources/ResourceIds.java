/*
 * Holds integer ids for string resources as static final constants in one nested class, so code
 * can name a string by field rather than by number. All but one field are compile-time constants;
 * that one is assigned in a static initializer. The values are not ordered by declaration, so
 * nothing can rely on field order.
 */
package com.yahoo.resources;

/**
 * String resource ids.
 */
public final class ResourceIds {

    /**
     * Because these are compile-time constants, javac copies their values into callers, so
     * changing one means recompiling every class that reads it.
     */
    public static final class StringIds {
        /**
         * This group runs consecutively from 2131886182 to 2131886208, one higher per field, in
         * declaration order.
         */
        public static final int abc_action_bar_home_description = 2131886182;
        public static final int abc_action_bar_up_description = 2131886183;
        public static final int abc_action_menu_overflow_description = 2131886184;
        public static final int abc_action_mode_done = 2131886185;
        public static final int abc_activity_chooser_view_see_all = 2131886186;
        public static final int abc_activitychooserview_choose_application = 2131886187;
        public static final int abc_capital_off = 2131886188;
        public static final int abc_capital_on = 2131886189;
        public static final int abc_menu_alt_shortcut_label = 2131886190;
        public static final int abc_menu_ctrl_shortcut_label = 2131886191;
        public static final int abc_menu_delete_shortcut_label = 2131886192;
        public static final int abc_menu_enter_shortcut_label = 2131886193;
        public static final int abc_menu_function_shortcut_label = 2131886194;
        public static final int abc_menu_meta_shortcut_label = 2131886195;
        public static final int abc_menu_shift_shortcut_label = 2131886196;
        public static final int abc_menu_space_shortcut_label = 2131886197;
        public static final int abc_menu_sym_shortcut_label = 2131886198;
        public static final int abc_prepend_shortcut_label = 2131886199;
        public static final int abc_search_hint = 2131886200;
        public static final int abc_searchview_description_clear = 2131886201;
        public static final int abc_searchview_description_query = 2131886202;
        public static final int abc_searchview_description_search = 2131886203;
        public static final int abc_searchview_description_submit = 2131886204;
        public static final int abc_searchview_description_voice = 2131886205;
        public static final int abc_shareactionprovider_share_with = 2131886206;
        public static final int abc_shareactionprovider_share_with_application = 2131886207;
        public static final int abc_toolbar_collapse_description = 2131886208;
        /**
         * This is a blank final with no initializer here, so the static block below must assign it
         * exactly once or the class will not compile. Unlike its neighbours, it cannot serve as a
         * switch case label.
         */
        public static final int ANALYTICS_ENDPOINT_URL;

        // Play Services
        public static final int common_google_play_services_enable_button = 2131886444;
        /**
         * Together with the field above, these run consecutively from 2131886444 through
         * 2131886461.
         */
        public static final int common_google_play_services_enable_text = 2131886445;
        public static final int common_google_play_services_enable_title = 2131886446;
        public static final int common_google_play_services_install_button = 2131886447;
        public static final int common_google_play_services_install_text = 2131886448;
        public static final int common_google_play_services_install_title = 2131886449;
        public static final int common_google_play_services_notification_channel_name = 2131886450;
        public static final int common_google_play_services_notification_ticker = 2131886451;
        public static final int common_google_play_services_unknown_issue = 2131886452;
        public static final int common_google_play_services_unsupported_text = 2131886453;
        public static final int common_google_play_services_update_button = 2131886454;
        public static final int common_google_play_services_update_text = 2131886455;
        public static final int common_google_play_services_update_title = 2131886456;
        public static final int common_google_play_services_updating_text = 2131886457;
        public static final int common_google_play_services_wear_update_text = 2131886458;
        public static final int common_open_on_phone = 2131886459;
        public static final int common_signin_button_text = 2131886460;
        public static final int common_signin_button_text_long = 2131886461;
        /**
         * This value breaks that run, jumping to 2131886490.
         */
        public static final int do_not_sell_my_personal_info_link = 2131886490;

        /**
         * These are declared before the privacy ids but numbered above them, so the values are not
         * sorted by position.
         */
        public static final int search_menu_title = 2131887127;
        public static final int status_bar_notification_info_overflow = 2131887205;

        //privacy
        public static final int privacy_dashboard = 2131887063;
        public static final int privacy_dashboard_namespace = 2131887064;

        /**
         * This value lies between the action-bar group and the Play Services group, though it is
         * declared after both.
         */
        public static final int app_name = 2131886229;

        public static final int s1 = 2131887104;
        public static final int s2 = 2131887105;
        public static final int s3 = 2131887106;
        public static final int s4 = 2131887107;
        public static final int s5 = 2131887108;
        public static final int s6 = 2131887109;
        public static final int s7 = 2131887110;

        // Assigned at class init, not a compile-time constant
        static {
            // Reading this field from another class triggers StringIds initialization and fetches
            // the value at run time instead of inlining it.
            ANALYTICS_ENDPOINT_URL = 2131886081;
        }

    }
}
