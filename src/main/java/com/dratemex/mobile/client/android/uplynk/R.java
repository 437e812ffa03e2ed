package com.dratemex.mobile.client.android.uplynk;

public final class R {
    private R() {
        // required to prevent initialization of the class.
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886229;
    }
}
