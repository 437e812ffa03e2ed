package com.yahoo.apps.yahooapp;

/**
 * Resource ids under the names the app code uses, grouped the way its callers name them. Each
 * value is the id aapt gives in R.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Anim {
        public static final int slide_down = R.anim.slide_down;
        public static final int slide_up = R.anim.slide_up;

        private Anim() {
        }
    }

    public static final class Drawable2 {
        public static final int ic_tip_weather = R.drawable.ic_tip_weather;
        public static final int ic_tip_sports = R.drawable.ic_tip_sports;
        public static final int ic_tip_finance = R.drawable.ic_tip_finance;
        public static final int ic_tip_coupon = R.drawable.ic_tip_coupon;
        public static final int ic_search = R.drawable.ic_search;
        public static final int ic_drag_bar = R.drawable.ic_drag_bar;

        private Drawable2() {
        }
    }

    public static final class Id {
        public static final int iv_icon = R.id.iv_icon;
        public static final int tv_tip = R.id.tv_tip;
        public static final int iv_close = R.id.iv_close;

        private Id() {
        }
    }

    public static final class DimenIds {
        public static final int theme_half_padding = R.dimen.theme_half_padding;

        private DimenIds() {
        }
    }

    public static final class IntegerIds {
        public static final int SPACE_ID = R.integer.SPACE_ID;
        public static final int USERVOICE_FORUM_ID = R.integer.USERVOICE_FORUM_ID;

        private IntegerIds() {
        }
    }

    public static final class StringIds {
        public static final int permission_contacts_granted = R.string.permission_contacts_granted;
        public static final int permission_contacts_not_granted = R.string.permission_contacts_not_granted;
        public static final int permission_location_granted = R.string.permission_location_granted;
        public static final int permission_location_not_granted = R.string.permission_location_not_granted;
        public static final int permission_storage_granted = R.string.permission_storage_granted;
        public static final int permission_storage_not_granted = R.string.permission_storage_not_granted;
        public static final int question_open_mail = R.string.question_open_mail;
        public static final int yahoo_mail_open_inbox_label = R.string.yahoo_mail_open_inbox_label;
        public static final int YAHOO_APP_ID = R.string.YAHOO_APP_ID;
        public static final int APP_ID_PARAM_VALUE = R.string.APP_ID_PARAM_VALUE;
        public static final int FLURRY_API_KEY = R.string.FLURRY_API_KEY;
        public static final int USERVOICE_BASE_URL = R.string.USERVOICE_BASE_URL;
        public static final int pref_sign = R.string.pref_sign;
        public static final int tooltip_weather = R.string.tooltip_weather;
        public static final int tooltip_sports = R.string.tooltip_sports;
        public static final int tooltip_finance = R.string.tooltip_finance;
        public static final int tooltip_coupon = R.string.tooltip_coupon;
        public static final int tooltip_search = R.string.tooltip_search;
        public static final int tooltip_news_module_overflow = R.string.tooltip_news_module_overflow;
        public static final int tooltip_customize_bottom_tabs = R.string.tooltip_customize_bottom_tabs;

        private StringIds() {
        }
    }
}
