/*
 * Holds fixed int identifiers for named strings in a nested Strings class, so other code can refer
 * to each entry by field name instead of by number. The class has no state or behaviour beyond
 * these constants, and the only run-time work is the assignments in the static initializer. Values
 * increase in the same order as the field names sort, uppercase before lowercase, but with gaps,
 * so no entry can be derived from another by adding an offset.
 */
package com.yahoo.android.yconfig;

/**
 * Final with no declared methods; it only serves as a namespace for the nested holder.
 */
public final class Resources2 {

    /**
     * Every field is public, static and final, so each value is fixed once the class is
     * initialised and callers cannot reassign it.
     */
    public static final class Strings {
        /**
         * ANALYTICS_ENDPOINT_URL and BUILD_TYPE have constant initialisers, so the Java compiler
         * copies their values into every class that reads them; changing one means recompiling
         * those users.
         */
        public static final int ANALYTICS_ENDPOINT_URL = 2131886081;
        public static final int BUILD_TYPE = 2131886091;
        /**
         * Blank finals: declared without a value and set exactly once in the static block below.
         * Because they are not constant expressions, callers read them from this class at run time
         * instead of inlining them.
         */
        public static final int CUSTOMIZE_DEVICE_TYPE;
        public static final int CUSTOMIZE_ENDPOINT_URL;
        public static final int PROPERTY_SHORTNAME;
        public static final int TRAFFIC_SPLITTER_ENV;
        public static final int TRAFFIC_SPLITTER_URL_DEV;
        public static final int TRAFFIC_SPLITTER_URL_PRODUCTION;
        public static final int TRAFFIC_SPLITTER_URL_STAGING;
        public static final int YCONFIG_SDK_NAME;
        /**
         * The abc_ group runs in consecutive values from abc_action_bar_home_description to
         * abc_capital_on, then jumps to abc_search_hint.
         */
        public static final int abc_action_bar_home_description = 2131886182;
        public static final int abc_action_bar_up_description = 2131886183;
        public static final int abc_action_menu_overflow_description = 2131886184;
        public static final int abc_action_mode_done = 2131886185;
        public static final int abc_activity_chooser_view_see_all = 2131886186;
        public static final int abc_activitychooserview_choose_application = 2131886187;
        public static final int abc_capital_off = 2131886188;
        public static final int abc_capital_on = 2131886189;
        public static final int abc_search_hint = 2131886200;
        public static final int abc_searchview_description_clear = 2131886201;
        public static final int abc_searchview_description_query = 2131886202;
        public static final int abc_searchview_description_search = 2131886203;
        public static final int abc_searchview_description_submit = 2131886204;
        public static final int abc_searchview_description_voice = 2131886205;
        public static final int abc_shareactionprovider_share_with = 2131886206;
        public static final int abc_shareactionprovider_share_with_application = 2131886207;
        public static final int abc_toolbar_collapse_description = 2131886208;
        public static final int app_name = 2131886229;
        /**
         * cancel and yapps_cancel are separate fields with different values, so code must pick the
         * one it means.
         */
        public static final int cancel = 2131886265;
        /**
         * The cast_ values skip numbers, for example between cast_disconnect and cast_forward, so
         * a new entry's value cannot be inferred from its neighbours.
         */
        public static final int cast_casting_to_device = 2131886386;
        public static final int cast_disconnect = 2131886390;
        public static final int cast_forward = 2131886398;
        public static final int cast_forward_10 = 2131886399;
        public static final int cast_forward_30 = 2131886400;
        public static final int cast_intro_overlay_button_text = 2131886401;
        public static final int cast_mute = 2131886404;
        public static final int cast_notification_connected_message = 2131886405;
        public static final int cast_notification_connecting_message = 2131886406;
        public static final int cast_notification_disconnect = 2131886408;
        public static final int cast_pause = 2131886409;
        public static final int cast_play = 2131886410;
        public static final int cast_rewind = 2131886411;
        public static final int cast_rewind_10 = 2131886412;
        public static final int cast_rewind_30 = 2131886413;
        public static final int cast_skip_next = 2131886415;
        public static final int cast_skip_prev = 2131886416;
        public static final int cast_stop = 2131886417;
        public static final int cast_stop_live_stream = 2131886418;
        public static final int cast_tracks_chooser_dialog_audio = 2131886419;
        public static final int cast_tracks_chooser_dialog_cancel = 2131886420;
        public static final int cast_tracks_chooser_dialog_none = 2131886423;
        public static final int cast_tracks_chooser_dialog_ok = 2131886424;
        public static final int cast_tracks_chooser_dialog_subtitles = 2131886425;
        public static final int cast_unmute = 2131886426;
        /**
         * Another prefixed group with holes; install_button and install_title differ by two.
         */
        public static final int common_google_play_services_enable_button = 2131886444;
        public static final int common_google_play_services_enable_text = 2131886445;
        public static final int common_google_play_services_enable_title = 2131886446;
        public static final int common_google_play_services_install_button = 2131886447;
        public static final int common_google_play_services_install_title = 2131886449;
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
        public static final int loading = 2131886703;
        public static final int privacy_dashboard = 2131887063;
        public static final int privacy_dashboard_namespace = 2131887064;
        public static final int status_bar_notification_info_overflow = 2131887205;
        /**
         * The yapps_ entries include _1 and _n pairs for day, hr, min, month, sec and year, and
         * each pair sits on consecutive values.
         */
        public static final int yapps_cancel = 2131887577;
        public static final int yapps_date_format_month_day = 2131887578;
        public static final int yapps_date_format_month_day_year = 2131887579;
        public static final int yapps_date_time_format_long = 2131887580;
        public static final int yapps_date_time_format_long_24 = 2131887581;
        public static final int yapps_date_time_format_short = 2131887582;
        public static final int yapps_date_time_format_short_24 = 2131887583;
        public static final int yapps_day_1 = 2131887584;
        public static final int yapps_day_n = 2131887585;
        public static final int yapps_duration_format_hours = 2131887586;
        public static final int yapps_duration_format_minutes = 2131887587;
        public static final int yapps_duration_format_seconds = 2131887588;
        public static final int yapps_edit = 2131887589;
        public static final int yapps_hr_1 = 2131887590;
        public static final int yapps_hr_n = 2131887591;
        public static final int yapps_loading = 2131887592;
        public static final int yapps_min_1 = 2131887593;
        public static final int yapps_min_n = 2131887594;
        public static final int yapps_month_1 = 2131887595;
        public static final int yapps_month_n = 2131887596;
        public static final int yapps_sec_1 = 2131887597;
        public static final int yapps_sec_n = 2131887598;
        public static final int yapps_short_time_format = 2131887599;
        public static final int yapps_year_1 = 2131887600;
        public static final int yapps_year_n = 2131887601;

        static {
            // Assigned in declaration order; each blank final must be set here exactly once or the
            // class will not compile.
            CUSTOMIZE_DEVICE_TYPE = 2131886097;
            CUSTOMIZE_ENDPOINT_URL = 2131886098;
            PROPERTY_SHORTNAME = 2131886143;
            TRAFFIC_SPLITTER_ENV = 2131886157;
            TRAFFIC_SPLITTER_URL_DEV = 2131886158;
            TRAFFIC_SPLITTER_URL_PRODUCTION = 2131886159;
            TRAFFIC_SPLITTER_URL_STAGING = 2131886160;
            YCONFIG_SDK_NAME = 2131886173;
        }
    }
}
