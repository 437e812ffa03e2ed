/*
 * Collects the module's generated resource ids into nested holder classes, grouped by resource
 * kind and by the views that use them, so callers write names such as
 * AdResources.IntegerIds.fade_in_time. Each field copies one R field, and R here is this package's
 * own generated class, since no import names another. The values are ids, not the resources
 * themselves: callers resolve them through a Context's Resources, as SMAnimationUtils does with
 * the integers.
 */
package com.quatador.mobile.ads.sponsoredmoments;

/**
 * The sponsored-moments resources that the ad views look up, by kind.
 */
public final class AdResources {
    /**
     * Private, so the holder itself is never created; only its static nested classes are read.
     */
    private AdResources() {
    }

    public static final class Layouts {
        public static final int smad_hotspot_modal_layout = R.layout.smad_hotspot_modal_layout;
    }

    /**
     * View ids to pass to findViewById on a view whose layout declares them.
     */
    public static final class Ids {
        public static final int modal_image = R.id.modal_image;
        public static final int modal_close = R.id.modal_close;
    }

    public static final class Dimens {
        public static final int five_dp = R.dimen.five_dp;
    }

    /**
     * Holds the same five_dp id as Dimens, so either name resolves to the same dimension;
     * Resources.getDimensionPixelSize converts an id to pixels at the current density.
     */
    public static final class dimen {
        public static final int five_dp = R.dimen.five_dp;
        public static final int thirteen_dp = R.dimen.thirteen_dp;
    }

    public static final class Strings {
        public static final int dm_cta_new_price = R.string.dm_cta_new_price;
        public static final int dm_cta_original_price = R.string.dm_cta_original_price;
        public static final int dm_cta_discount_percent = R.string.dm_cta_discount_percent;
        public static final int ymad_flash_sale_expiration = R.string.ymad_flash_sale_expiration;
        public static final int sm_countdown_text = R.string.sm_countdown_text;
    }

    /**
     * A color id, not a color: Resources.getColor or ContextCompat.getColor turns it into an ARGB
     * int, and passing the id where a color is expected paints a wrong color.
     */
    public static final class Colors {
        public static final int cta_button_text_color = R.color.cta_button_text_color;
    }

    public static final class Drawables {
        public static final int pano_icon_hotspot = R.drawable.pano_icon_hotspot;
        public static final int smad_volumeoff = R.drawable.smad_volumeoff;
        public static final int smad_volumeon = R.drawable.smad_volumeon;
        public static final int smad_countdown_clock = R.drawable.smad_countdown_clock;
    }

    /**
     * More layout ids, kept apart from Layouts; any of them can be passed to View.inflate or a
     * LayoutInflater.
     */
    public static final class AdResourceLayout {
        public static final int activity_playable_moments = R.layout.activity_playable_moments;
        public static final int fb_bs_r_like_dislike = R.layout.fb_bs_r_like_dislike;
        public static final int fb_r_generic_failure = R.layout.fb_r_generic_failure;
        public static final int fb_r_give_feedback = R.layout.fb_r_give_feedback;
        public static final int fb_r_options_list = R.layout.fb_r_options_list;
        public static final int fb_r_thanks = R.layout.fb_r_thanks;
        public static final int fb_r_thanks_give_feedback = R.layout.fb_r_thanks_give_feedback;
        public static final int fb_r_thanks_review = R.layout.fb_r_thanks_review;
        public static final int large_card_ad_feedback = R.layout.large_card_ad_feedback;
        public static final int playable_moments_ad_card = R.layout.playable_moments_ad_card;
        public static final int dm_dynamic_ad_card_view = R.layout.dm_dynamic_ad_card_view;
    }

    /**
     * View ids for findViewById, which returns null when the searched tree lacks the id, so each
     * id only finds a view inside the layout that declares it.
     */
    public static final class AdResourceId {
        public static final int playable_moments_game_mode_container = R.id.playable_moments_game_mode_container;
        public static final int back_button = R.id.back_button;
        public static final int button_cancel = R.id.button_cancel;
        public static final int button_give_feedback = R.id.button_give_feedback;
        public static final int editText_give_feedback = R.id.editText_give_feedback;
        public static final int fb_button_give_feedback = R.id.fb_button_give_feedback;
        public static final int feedback_close_button = R.id.feedback_close_button;
        public static final int fragment_ad_advertise = R.id.fragment_ad_advertise;
        public static final int fragment_ad_choices = R.id.fragment_ad_choices;
        public static final int fragment_ad_dislike = R.id.fragment_ad_dislike;
        public static final int fragment_ad_go_ad_free = R.id.fragment_ad_go_ad_free;
        public static final int fragment_ad_like = R.id.fragment_ad_like;
        public static final int listView_options_list = R.id.listView_options_list;
        public static final int options_close_button = R.id.options_close_button;
        public static final int textView_ad_dislike = R.id.textView_ad_dislike;
        public static final int textView_ad_like = R.id.textView_ad_like;
        public static final int textView_feedback_count = R.id.textView_feedback_count;
        public static final int textView_why_this_ad = R.id.textView_why_this_ad;
        public static final int playable_moments_ad_container = R.id.playable_moments_ad_container;
        public static final int tap_to_play = R.id.tap_to_play;
        public static final int playable_moments_webview_click = R.id.playable_moments_webview_click;
        public static final int cta_headline = R.id.cta_headline;
        public static final int cta_new_price = R.id.cta_new_price;
        public static final int cta_original_price = R.id.cta_original_price;
        public static final int cta_discount_percent = R.id.cta_discount_percent;
        public static final int dynamic_moments_cta_button = R.id.dynamic_moments_cta_button;
        public static final int dynamic_moments_static_image_only_ad = R.id.dynamic_moments_static_image_only_ad;
        public static final int sm_countdown_container = R.id.sm_countdown_container;
        public static final int sm_countdown_textview = R.id.sm_countdown_textview;
        public static final int sponsored_moments_image_only_ad_container = R.id.sponsored_moments_image_only_ad_container;
    }

    /**
     * SMMuteUnmuteButton is the attribute array to pass to obtainStyledAttributes; the two ints
     * are indexes into the TypedArray it returns, not resource ids. The array field refers to the
     * same array object as R's, so writing into it changes both.
     */
    public static final class AdResourceStyleable {
        public static final int[] SMMuteUnmuteButton = R.styleable.SMMuteUnmuteButton;
        public static final int SMMuteUnmuteButton_muteDrawable = R.styleable.SMMuteUnmuteButton_muteDrawable;
        public static final int SMMuteUnmuteButton_unmuteDrawable = R.styleable.SMMuteUnmuteButton_unmuteDrawable;
    }

    /**
     * ymad_flash_sale_expiration here holds the same id as in Strings, so either name resolves to
     * the same string.
     */
    public static final class AdResourceString {
        public static final int null_context = R.string.null_context;
        public static final int ymad_flash_sale_expiration = R.string.ymad_flash_sale_expiration;
        public static final int ymad_flash_sale_minutes = R.string.ymad_flash_sale_minutes;
        public static final int ymad_flash_sale_hours = R.string.ymad_flash_sale_hours;
        public static final int ymad_flash_sale_days = R.string.ymad_flash_sale_days;
        public static final int fb_ad_feedback_count_prefix = R.string.fb_ad_feedback_count_prefix;
        public static final int fb_ad_feedback_max_chars_prefix = R.string.fb_ad_feedback_max_chars_prefix;
        public static final int fb_negative_options_text = R.string.fb_negative_options_text;
    }

    public static final class DrawableIds {
        public static final int flash_sale_standard_background = R.drawable.flash_sale_standard_background;
        public static final int flash_sale_alert_background = R.drawable.flash_sale_alert_background;
    }

    /**
     * SMAnimationUtils reads these with getInteger and uses each as milliseconds: start_fade_delay
     * as a start delay, fade_in_time and fade_out_time as fade durations, and active_duration as
     * how long createFadeInOut keeps the view opaque. For example, a 500 start delay and a 300
     * fade-in have the view fully shown 800 ms after the set starts.
     */
    public static final class IntegerIds {
        public static final int start_fade_delay = R.integer.start_fade_delay;
        public static final int fade_in_time = R.integer.fade_in_time;
        public static final int active_duration = R.integer.active_duration;
        public static final int fade_out_time = R.integer.fade_out_time;
    }

    /**
     * A style id, to pass where a dialog or view takes a theme or style resource.
     */
    public static final class AdResourceStyle {
        public static final int BottomSheetDialog = R.style.BottomSheetDialog;
    }
}
