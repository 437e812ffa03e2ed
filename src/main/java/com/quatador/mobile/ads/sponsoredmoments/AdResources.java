package com.quatador.mobile.ads.sponsoredmoments;

/**
 * The sponsored-moments resources that the ad views look up, by kind.
 */
public final class AdResources {
    private AdResources() {
    }

    public static final class Layouts {
        public static final int smad_hotspot_modal_layout = R.layout.smad_hotspot_modal_layout;
    }

    public static final class Ids {
        public static final int modal_image = R.id.modal_image;
        public static final int modal_close = R.id.modal_close;
    }

    public static final class Dimens {
        public static final int five_dp = R.dimen.five_dp;
    }

    public static final class Drawables {
        public static final int pano_icon_hotspot = R.drawable.pano_icon_hotspot;
        public static final int smad_volumeoff = R.drawable.smad_volumeoff;
        public static final int smad_volumeon = R.drawable.smad_volumeon;
    }

    public static final class AdResourceLayout {
        public static final int activity_playable_moments = R.layout.activity_playable_moments;
    }

    public static final class AdResourceId {
        public static final int playable_moments_game_mode_container = R.id.playable_moments_game_mode_container;
        public static final int back_button = R.id.back_button;
    }

    public static final class AdResourceStyleable {
        public static final int[] SMMuteUnmuteButton = R.styleable.SMMuteUnmuteButton;
        public static final int SMMuteUnmuteButton_muteDrawable = R.styleable.SMMuteUnmuteButton_muteDrawable;
        public static final int SMMuteUnmuteButton_unmuteDrawable = R.styleable.SMMuteUnmuteButton_unmuteDrawable;
    }

    public static final class AdResourceString {
        public static final int null_context = R.string.null_context;
        public static final int ymad_flash_sale_expiration = R.string.ymad_flash_sale_expiration;
        public static final int ymad_flash_sale_minutes = R.string.ymad_flash_sale_minutes;
        public static final int ymad_flash_sale_hours = R.string.ymad_flash_sale_hours;
        public static final int ymad_flash_sale_days = R.string.ymad_flash_sale_days;
    }

    public static final class DrawableIds {
        public static final int flash_sale_standard_background = R.drawable.flash_sale_standard_background;
        public static final int flash_sale_alert_background = R.drawable.flash_sale_alert_background;
    }

    public static final class IntegerIds {
        public static final int start_fade_delay = R.integer.start_fade_delay;
        public static final int fade_in_time = R.integer.fade_in_time;
        public static final int active_duration = R.integer.active_duration;
        public static final int fade_out_time = R.integer.fade_out_time;
    }
}
