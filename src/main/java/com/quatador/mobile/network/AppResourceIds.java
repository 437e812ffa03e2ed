/*
 * Holds named int constants in four static nested holders for integers, strings, booleans and
 * arrays, each field mapping a name to one fixed int. Most fields get their value at declaration
 * and are compile-time constants, which javac copies into any code that reads them.
 * okhttp_cache_size, four network string ids, enable_ssl_pinning and both array ids are instead
 * assigned in static blocks. Readers load these at run time, they cannot serve as switch case
 * labels, and the first such read initializes their holder. Within each holder no two fields share
 * a value, so a value leads back to one name.
 */
package com.quatador.mobile.network;

public final class AppResourceIds {
    /**
     * Values run from 2131427328 to 2131427384 in listing order, with gaps; for example,
     * 2131427329 is followed by 2131427333.
     */
    public static final class IntegerResources {
        public static final int DEBUG_LEVEL = 2131427328;
        public static final int LOG_FILE_MAX_SIZE = 2131427329;
        public static final int abc_config_activityDefaultDur = 2131427333;
        public static final int abc_config_activityShortDur = 2131427334;
        public static final int app_bar_elevation_anim_duration = 2131427336;
        public static final int bottom_sheet_slide_duration = 2131427337;
        public static final int cancel_button_image_alpha = 2131427338;
        public static final int cast_libraries_material_featurehighlight_pulse_base_alpha = 2131427342;
        public static final int config_tooltipAnimTime = 2131427346;
        public static final int design_snackbar_text_max_lines = 2131427348;
        public static final int design_tab_indicator_anim_duration_ms = 2131427349;
        public static final int google_play_services_version = 2131427353;
        public static final int hide_password_duration = 2131427354;
        public static final int mtrl_btn_anim_delay_ms = 2131427361;
        public static final int mtrl_btn_anim_duration_ms = 2131427362;
        public static final int mtrl_chip_anim_duration = 2131427368;
        public static final int mtrl_tab_indicator_anim_duration_ms = 2131427369;
        /**
         * Blank final, assigned once in the static block below; its value 2131427372 falls between
         * mtrl_tab_indicator_anim_duration_ms at 2131427369 and show_password_duration at
         * 2131427380, matching its place in the list.
         */
        public static final int okhttp_cache_size;
        public static final int show_password_duration = 2131427380;
        public static final int status_bar_notification_info_maxnum = 2131427384;

        static {
            // Java requires a static final without an initializer to be assigned exactly once, and
            // this block does so before class initialization finishes.
            okhttp_cache_size = 2131427372;
        }
    }

    /**
     * Values ascend in listing order from 2131886081 to 2131887601, with gaps such as 2131886091
     * to 2131886182 and one exception at abc_activity_chooser_view_see_all.
     */
    public static final class StringResources {
        /**
         * The two upper-case fields come first, at 2131886081 and 2131886091, ahead of all the
         * lower-case names.
         */
        public static final int ANALYTICS_ENDPOINT_URL = 2131886081;
        public static final int BUILD_TYPE = 2131886091;
        /**
         * The abc_ fields from here through abc_toolbar_collapse_description cover 2131886182 to
         * 2131886208 with no gaps, one value each.
         */
        public static final int abc_action_bar_home_description = 2131886182;
        public static final int abc_action_bar_up_description = 2131886183;
        public static final int abc_action_menu_overflow_description = 2131886184;
        public static final int abc_action_mode_done = 2131886185;
        public static final int abc_activitychooserview_choose_application = 2131886187;
        /**
         * Its value 2131886186 is one below the field above it, the only pair in this holder
         * listed out of value order.
         */
        public static final int abc_activity_chooser_view_see_all = 2131886186;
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
        public static final int app_name = 2131886229;
        public static final int appbar_scrolling_view_behavior = 2131886230;
        public static final int bottom_sheet_behavior = 2131886261;
        public static final int cancel = 2131886265;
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
        public static final int character_counter_content_description = 2131886430;
        public static final int character_counter_pattern = 2131886432;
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
        public static final int empty_response_body = 2131886514;
        public static final int error_parameter_size = 2131886527;
        public static final int fab_transformation_scrim_behavior = 2131886554;
        public static final int fab_transformation_sheet_behavior = 2131886555;
        public static final int hide_bottom_view_on_scroll_behavior = 2131886675;
        public static final int invalid_url = 2131886686;
        public static final int loading = 2131886703;
        public static final int mtrl_chip_close_icon_content_description = 2131886747;
        /**
         * This field, the next two and no_internet_connection are blank finals set in the static
         * block at the end of this holder, so they are read at run time, not copied into callers.
         */
        public static final int network_check_date_time;
        public static final int network_io_error;
        public static final int network_request_timeout;
        /**
         * Keeps its initializer, so unlike its unset neighbours it is a compile-time constant.
         */
        public static final int network_unavailable_error = 2131886816;
        public static final int no_internet_connection;
        public static final int non_200_response = 2131886835;
        public static final int ok = 2131886897;
        /**
         * This field and the four after it take the consecutive values 2131886915 to 2131886919.
         */
        public static final int password_toggle_content_description = 2131886915;
        public static final int path_password_eye = 2131886916;
        public static final int path_password_eye_mask_strike_through = 2131886917;
        public static final int path_password_eye_mask_visible = 2131886918;
        public static final int path_password_strike_through = 2131886919;
        public static final int privacy_dashboard = 2131887063;
        public static final int privacy_dashboard_namespace = 2131887064;
        public static final int search_menu_title = 2131887127;
        public static final int ssl_generic_error = 2131887201;
        public static final int ssl_hostname_no_match_error = 2131887202;
        public static final int ssl_peer_unverified_error = 2131887203;
        public static final int ssl_routing_error = 2131887204;
        public static final int status_bar_notification_info_overflow = 2131887205;
        public static final int transport_error = 2131887324;
        /**
         * The yapps_ fields from here to the end of the list take consecutive values 2131887577
         * through 2131887601, one per field in listing order.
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
            // Assigns 2131886812 to 2131886814 to the three consecutive network fields and
            // 2131886833 to no_internet_connection. These are the same slots their declaration
            // order implies, between 2131886747 and 2131886835.
            network_check_date_time = 2131886812;
            network_io_error = 2131886813;
            network_request_timeout = 2131886814;
            no_internet_connection = 2131886833;
        }
    }

    /**
     * Every field here is an int, not a boolean; values run from 2131034113 to 2131034131, with
     * enable_ssl_pinning at 2131034125.
     */
    public static final class BoolResources {
        public static final int ENABLE_CIPHER = 2131034113;
        public static final int ENABLE_TELEMETRY = 2131034115;
        public static final int FILE_LOGGING_ENABLED = 2131034116;
        public static final int abc_action_bar_embed_tabs = 2131034119;
        public static final int abc_allow_stacked_button_bar = 2131034120;
        public static final int abc_config_actionMenuItemAllCaps = 2131034121;
        /**
         * Set in the static block below, so it is the only field in this holder that is not a
         * compile-time constant.
         */
        public static final int enable_ssl_pinning;
        public static final int mtrl_btn_textappearance_all_caps = 2131034131;

        static {
            enable_ssl_pinning = 2131034125;
        }
    }

    /**
     * Both fields are blank finals set in the static block, so this holder has no compile-time
     * constants; certificates gets 2130903044 and hostnames gets 2130903046.
     */
    public static final class ArrayResources {
        public static final int certificates;
        public static final int hostnames;

        static {
            certificates = 2130903044;
            hostnames = 2130903046;
        }
    }
}
