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
    }

    public static final class AdResourceString {
        public static final int null_context = R.string.null_context;
    }
}
