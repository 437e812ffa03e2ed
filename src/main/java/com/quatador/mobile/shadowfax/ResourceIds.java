/*
 * Re-exports resource IDs from the app's generated R class as constants in two nested holders, so
 * package code refers to them through one class. Each constant is the int ID, not the resource
 * value. Code resolves it through a Context, as RegistrationTask does with
 * getString(ResourceIds.StringIds.registration_path). IDs are assigned at build time and can
 * differ between builds, so they should never be persisted or sent anywhere.
 */
package com.quatador.mobile.shadowfax;

import com.yahoo.apps.yahooapp.R;

public final class ResourceIds {

  /**
   * These are integer resource IDs. Read the number itself with getResources().getInteger(id) on a
   * Context.
   */
  public static final class IntegerIds {
    /**
     * Only IDs are held here, so changing a limit means editing the resource value, not this
     * class.
     */
    public static final int DEBUG_LEVEL =
        R.integer.DEBUG_LEVEL;
    public static final int LOG_FILE_MAX_SIZE =
        R.integer.LOG_FILE_MAX_SIZE;

    public static final int cancel_button_image_alpha =
        R.integer.cancel_button_image_alpha;

    public static final int google_play_services_version =
        R.integer.google_play_services_version;

    /**
     * The cache size and its unit come from the resource value and from the code that reads it.
     * This constant carries only the ID.
     */
    public static final int shadowfax_okhttp_cache_size =
        R.integer.shadowfax_okhttp_cache_size;

    public static final int status_bar_notification_info_maxnum =
        R.integer.status_bar_notification_info_maxnum;

    public static final int abc_config_activityDefaultDur =
        R.integer.abc_config_activityDefaultDur;
    public static final int abc_config_activityShortDur =
        R.integer.abc_config_activityShortDur;

    public static final int config_tooltipAnimTime =
        R.integer.config_tooltipAnimTime;

    public static final int cast_libraries_material_featurehighlight_pulse_base_alpha =
        R.integer.cast_libraries_material_featurehighlight_pulse_base_alpha;
  }

  /**
   * These are string resource IDs. Context.getString(id) returns the text for the device's current
   * locale, so messages can be translated without code changes.
   */
  public static final class StringIds {
    /**
     * Because the endpoint is a string resource, it can vary with build variant or resource
     * qualifiers without touching code.
     */
    public static final int ANALYTICS_ENDPOINT_URL =
        R.string.ANALYTICS_ENDPOINT_URL;

    public static final int BUILD_TYPE =
        R.string.BUILD_TYPE;

      public static final int cancel =
              R.string.cancel;

    public static final int loading =
        R.string.loading;

    public static final int common_google_play_services_unsupported_text =
        R.string.common_google_play_services_unsupported_text;
    public static final int common_google_play_services_update_button =
        R.string.common_google_play_services_update_button;
    public static final int common_google_play_services_update_text =
        R.string.common_google_play_services_update_text;

    public static final int app_name =
        R.string.app_name;
    public static final int authentication_info_error =
        R.string.authentication_info_error;
    public static final int network_unavailable_error =
        R.string.network_unavailable_error;
    public static final int search_menu_title =
        R.string.search_menu_title;
    /**
     * These error texts are kept as resources so they follow the device locale like the rest of
     * the strings.
     */
    public static final int shadowfax_error_no_association =
        R.string.shadowfax_error_no_association;
    public static final int shadowfax_error_no_endpoint =
        R.string.shadowfax_error_no_endpoint;
    public static final int shadowfax_error_no_push_token =
        R.string.shadowfax_error_no_push_token;
    public static final int shadowfax_error_no_reg_id =
        R.string.shadowfax_error_no_reg_id;
    public static final int shadowfax_network_check_date_time =
        R.string.shadowfax_network_check_date_time;
    /**
     * RegistrationTask puts this text into the NetworkException it throws when a reply lacks a
     * non-blank registrationId.
     */
    public static final int shadowfax_network_data_transport_error =
        R.string.shadowfax_network_data_transport_error;
    public static final int shadowfax_network_request_timeout =
        R.string.shadowfax_network_request_timeout;
    public static final int shadowfax_network_request_timeout_client_timeout =
        R.string.shadowfax_network_request_timeout_client_timeout;
    public static final int shadowfax_network_request_timeout_gateway_timeout =
        R.string.shadowfax_network_request_timeout_gateway_timeout;
    public static final int shadowfax_no_internet_connection =
        R.string.shadowfax_no_internet_connection;
    public static final int ssl_generic_error =
        R.string.ssl_generic_error;
    public static final int ssl_hostname_no_match_error =
        R.string.ssl_hostname_no_match_error;
    public static final int ssl_peer_unverified_error =
        R.string.ssl_peer_unverified_error;
    public static final int ssl_routing_error =
        R.string.ssl_routing_error;

    public static final int s1 =
        R.string.s1;
    public static final int s2 =
        R.string.s2;
    public static final int s3 =
        R.string.s3;
    public static final int s4 =
        R.string.s4;
    public static final int s5 =
        R.string.s5;
    public static final int s6 =
        R.string.s6;
    public static final int s7 =
        R.string.s7;

    public static final int status_bar_notification_info_overflow =
        R.string.status_bar_notification_info_overflow;

    public static final int fcm_fallback_notification_channel_label =
        R.string.fcm_fallback_notification_channel_label;

    public static final int common_google_play_services_notification_channel_name =
        R.string.common_google_play_services_notification_channel_name;

    public static final int common_google_play_services_update_title =
        R.string.common_google_play_services_update_title;

    public static final int common_google_play_services_updating_text =
        R.string.common_google_play_services_updating_text;

    public static final int common_google_play_services_wear_update_text =
        R.string.common_google_play_services_wear_update_text;

    public static final int common_google_play_services_enable_button =
        R.string.common_google_play_services_enable_button;
    public static final int common_google_play_services_enable_text =
        R.string.common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_title =
        R.string.common_google_play_services_enable_title;
    public static final int common_google_play_services_install_button =
        R.string.common_google_play_services_install_button;
    public static final int common_google_play_services_install_text =
        R.string.common_google_play_services_install_text;
    public static final int common_google_play_services_install_title =
        R.string.common_google_play_services_install_title;
    public static final int common_google_play_services_notification_ticker =
        R.string.common_google_play_services_notification_ticker;
    public static final int common_google_play_services_unknown_issue =
        R.string.common_google_play_services_unknown_issue;
    public static final int common_open_on_phone =
        R.string.common_open_on_phone;
    public static final int common_signin_button_text =
        R.string.common_signin_button_text;
    public static final int common_signin_button_text_long =
        R.string.common_signin_button_text_long;
    public static final int abc_action_bar_home_description =
        R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description =
        R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description =
        R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done =
        R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all =
        R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application =
        R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off =
        R.string.abc_capital_off;
    public static final int abc_capital_on =
        R.string.abc_capital_on;
    public static final int abc_menu_alt_shortcut_label =
        R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label =
        R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label =
        R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label =
        R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label =
        R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label =
        R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label =
        R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label =
        R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label =
        R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label =
        R.string.abc_prepend_shortcut_label;
    public static final int abc_search_hint =
        R.string.abc_search_hint;
    public static final int abc_searchview_description_clear =
        R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query =
        R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search =
        R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit =
        R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice =
        R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with =
        R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application =
        R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description =
        R.string.abc_toolbar_collapse_description;

    public static final int subscription_path =
        R.string.subscription_path;
    public static final int association_path =
        R.string.association_path;
    /**
     * RegistrationTask appends this value with appendEncodedPath, so it must already be escaped.
     * The same care applies to the other paths if they are joined the same way.
     */
    public static final int registration_path =
        R.string.registration_path;
    public static final int get_associations_path =
        R.string.get_associations_path;
    public static final int get_subscriptions_path =
        R.string.get_subscriptions_path;

    public static final int privacy_dashboard =
        R.string.privacy_dashboard;
    public static final int privacy_dashboard_namespace =
        R.string.privacy_dashboard_namespace;

    public static final int do_not_sell_my_personal_info_link =
        R.string.do_not_sell_my_personal_info_link;

    public static final int cast_intro_overlay_button_text =
        R.string.cast_intro_overlay_button_text;
    public static final int cast_pause =
        R.string.cast_pause;
    public static final int cast_play =
        R.string.cast_play;
    public static final int cast_forward =
        R.string.cast_forward;
    public static final int cast_forward_10 =
        R.string.cast_forward_10;
    public static final int cast_forward_30 =
        R.string.cast_forward_30;
    public static final int cast_rewind =
        R.string.cast_rewind;
    public static final int cast_rewind_10 =
        R.string.cast_rewind_10;
    public static final int cast_rewind_30 =
        R.string.cast_rewind_30;
    public static final int cast_disconnect =
        R.string.cast_disconnect;
    public static final int cast_mute =
        R.string.cast_mute;
    public static final int cast_unmute =
        R.string.cast_unmute;
    public static final int cast_stop =
        R.string.cast_stop;
    public static final int cast_seek_bar =
        R.string.cast_seek_bar;
    public static final int cast_skip_prev =
        R.string.cast_skip_prev;
    public static final int cast_skip_next =
        R.string.cast_skip_next;
    public static final int cast_closed_captions =
        R.string.cast_closed_captions;
    public static final int cast_closed_captions_unavailable =
        R.string.cast_closed_captions_unavailable;
    public static final int cast_invalid_stream_duration_text =
        R.string.cast_invalid_stream_duration_text;
    public static final int cast_invalid_stream_position_text =
        R.string.cast_invalid_stream_position_text;
    public static final int cast_casting_to_device =
        R.string.cast_casting_to_device;
    public static final int cast_stop_live_stream =
        R.string.cast_stop_live_stream;
    public static final int cast_notification_connecting_message =
        R.string.cast_notification_connecting_message;
    public static final int cast_notification_disconnect =
        R.string.cast_notification_disconnect;
    public static final int cast_notification_connected_message =
        R.string.cast_notification_connected_message;

    public static final int cast_expanded_controller_background_image =
        R.string.cast_expanded_controller_background_image;
    public static final int cast_ad_label =
        R.string.cast_ad_label;
    public static final int cast_expanded_controller_ad_in_progress =
        R.string.cast_expanded_controller_ad_in_progress;
    public static final int cast_expanded_controller_ad_image_description =
        R.string.cast_expanded_controller_ad_image_description;
    public static final int cast_expanded_controller_live_stream_indicator =
        R.string.cast_expanded_controller_live_stream_indicator;
    public static final int cast_expanded_controller_loading =
        R.string.cast_expanded_controller_loading;
    public static final int cast_expanded_controller_skip_ad_label =
        R.string.cast_expanded_controller_skip_ad_label;

    public static final int yapps_day_1 =
        R.string.yapps_day_1;
    public static final int yapps_day_n =
        R.string.yapps_day_n;
    public static final int yapps_hr_1 =
        R.string.yapps_hr_1;
    public static final int yapps_hr_n =
        R.string.yapps_hr_n;
    public static final int yapps_min_1 =
        R.string.yapps_min_1;
    public static final int yapps_min_n =
        R.string.yapps_min_n;
    public static final int yapps_month_1 =
        R.string.yapps_month_1;
    public static final int yapps_month_n =
        R.string.yapps_month_n;
    public static final int yapps_sec_1 =
        R.string.yapps_sec_1;
    public static final int yapps_sec_n =
        R.string.yapps_sec_n;
    public static final int yapps_year_1 =
        R.string.yapps_year_1;
    public static final int yapps_year_n =
        R.string.yapps_year_n;
    public static final int yapps_date_format_month_day =
        R.string.yapps_date_format_month_day;
    public static final int yapps_date_format_month_day_year =
        R.string.yapps_date_format_month_day_year;
    public static final int yapps_short_time_format =
        R.string.yapps_short_time_format;
    public static final int yapps_date_time_format_short =
        R.string.yapps_date_time_format_short;
    public static final int yapps_date_time_format_short_24 =
        R.string.yapps_date_time_format_short_24;
    public static final int yapps_date_time_format_long =
        R.string.yapps_date_time_format_long;
    public static final int yapps_date_time_format_long_24 =
        R.string.yapps_date_time_format_long_24;
    public static final int yapps_duration_format_seconds =
        R.string.yapps_duration_format_seconds;
    public static final int yapps_duration_format_minutes =
        R.string.yapps_duration_format_minutes;
    public static final int yapps_duration_format_hours =
        R.string.yapps_duration_format_hours;
    public static final int yapps_cancel =
        R.string.yapps_cancel;
    public static final int yapps_loading =
        R.string.yapps_loading;
    public static final int yapps_edit =
        R.string.yapps_edit;

    /**
     * Each right-hand side must name an existing R.string field or the build fails. Renaming a
     * resource means changing both the resource and the matching line here.
     */
    public static final int cast_tracks_chooser_dialog_cancel =
        R.string.cast_tracks_chooser_dialog_cancel;
    public static final int cast_tracks_chooser_dialog_none =
        R.string.cast_tracks_chooser_dialog_none;
    public static final int cast_tracks_chooser_dialog_ok =
        R.string.cast_tracks_chooser_dialog_ok;
    public static final int cast_tracks_chooser_dialog_subtitles =
        R.string.cast_tracks_chooser_dialog_subtitles;
    public static final int cast_tracks_chooser_dialog_audio =
        R.string.cast_tracks_chooser_dialog_audio;
    public static final int cast_tracks_chooser_dialog_closed_captions =
        R.string.cast_tracks_chooser_dialog_closed_captions;
    public static final int cast_tracks_chooser_dialog_default_track_name =
        R.string.cast_tracks_chooser_dialog_default_track_name;
  }
}
