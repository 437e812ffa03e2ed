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

        private StringIds() {
        }
    }
}
