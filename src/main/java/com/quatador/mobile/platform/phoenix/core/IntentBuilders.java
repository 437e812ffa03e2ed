/*
 * Builders that each wrap one Intent aimed at an account-key, account-info or QR activity in this
 * package. Each builder creates its Intent once, and every build call sets the class and extras on
 * that same object, so repeated builds return one shared, mutated Intent. The account-key and QR
 * activities are looked up by name at run time, so an app without them gets a PhoenixException at
 * build time.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class IntentBuilders {
    public static final class AccountKeyIntentBuilder {
        private String userName;
        private Intent intent;

        public AccountKeyIntentBuilder(String userName) {
            this.intent = new Intent();
            // The Intent is created before this check, but a null or empty name still fails
            // construction with IllegalArgumentException.
            if (TextUtils.isEmpty(userName)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.userName = userName;
        }

        /**
         * Return Account Key intent.
         *
         * @param context Context
         * @return Intent to start AccountKeyActivity.
         */
        public final Intent buildAccountKeyIntent(Context context) {
            try {
                // The activity is loaded by name, so this builder needs no direct reference to the
                // optional account-key module; the username goes in the "userName" extra.
                Class<?> yak = Class.forName("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity");
                this.intent.setClass(context, yak);
                this.intent.putExtra("userName", this.userName);
                return this.intent;
            } catch (ClassNotFoundException e) {
                throw new PhoenixException(PhoenixException.ErrorType.YAK_MODULE_MISSING,
                        PhoenixException.ReadMeSection.YAK_MODULE_SECTION);
            }
        }
    }

    public static final class AccountInfoIntentBuilder {
        private String userName;
        private Intent intent;

        public AccountInfoIntentBuilder(String userName) {
            this.intent = new Intent();
            if (TextUtils.isEmpty(userName)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.userName = userName;
        }

        /**
         * Return Account Info intent.
         *
         * @param context Context
         * @return Intent to start AccountInfoActivity.
         */
        public final Intent buildAccountInfoIntent(Context context) {
            this.intent.setClass(context, AccountInfoActivity.class);
            // Unlike the account-key intent, the username extra here uses a package-qualified key.
            this.intent.putExtra("com.quatador.mobile.platform.phoenix.core_account_user_name", this.userName);
            return this.intent;
        }
    }

    public static final class IntentHolder {
        Intent intent = new Intent();
    }

    public static final class QrIntentBuilder {
        Intent intent;

        public QrIntentBuilder() {
            this.intent = new Intent();
        }

        /**
         * Return QR intent.
         *
         * @param context Context
         * @return Intent to start QRInternalLinkActivity.
         */
        public final Intent buildQrIntent(Context context) {
            try {
                // Uses the same lookup by name as the account-key builder; a missing class maps to
                // the QR error type and readme section.
                Class<?> qr = Class.forName("com.quatador.mobile.platform.phoenix.core.QRInternalLinkActivity");
                this.intent.setClass(context, qr);
                return this.intent;
            } catch (ClassNotFoundException e) {
                throw new PhoenixException(PhoenixException.ErrorType.QR_CORE_MODULE_MISSING,
                        PhoenixException.ReadMeSection.QR_MODULE_SECTION);
            }
        }
    }
}
