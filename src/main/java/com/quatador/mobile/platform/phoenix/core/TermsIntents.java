/*
 * Builds the Intent that opens TermsAndPrivacyActivity with a legal launch type extra.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

public final class TermsIntents {
    public static final class TermsIntentBuilder {
        private Intent intent;

        public TermsIntentBuilder() {
            this.intent = new Intent();
        }

        /**
         * Return TnC intent.
         *
         * @param context Context
         * @param legalLaunchType Launch type.
         * @return Intent to start TermsAndPrivacyActivity.
         */
        public final Intent buildIntent(Context context, int legalLaunchType) {
            // The builder's single Intent is reused, so a second call returns the same object with
            // the launch type overwritten.
            this.intent.setClass(context, TermsAndPrivacyActivity.class);
            this.intent.putExtra("com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.LegalLaunchType", legalLaunchType);
            return this.intent;
        }
    }
}
