/*
 * Builds the Intent that starts sign-in, either the account picker or the auth screen.
 * resolveIntent chooses between them from the account store. buildAuthIntent checks the auth
 * config, then packs the query parameters, origin, settings flag and phone hint into extras. The
 * two public builders fix the prompt; the create builder always goes straight to the auth screen.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.HashMap;

public final class AuthIntents {

    static class BaseAuthIntentBuilder {
        String loginHint;
        String specId;
        String phoneNumberHint;
        boolean skipAccountPicker = false;

        String prompt;
        boolean signInFromSettings;
        HashMap<String, String> customQueryParams;

        /**
         * Order matters. With loginHint "a" naming a stored, inactive account, the result is the
         * auth intent even when other accounts exist. If the hint is unknown or active, any stored
         * account shows the picker unless skipAccountPicker is set.
         */
        public Intent resolveIntent(Context context) {
            AccountStore accountManager = (AccountStore) AccountStore.getInstance(context);
            if (!TextUtils.isEmpty(loginHint)) {
                Account2 account = accountManager.getAccountByUsername(loginHint);
                if (account != null && !account.isActive()) {
                    return buildAuthIntent(context);
                }
            }
            if (!accountManager.getAccounts().isEmpty() && !skipAccountPicker) {
                return new Intent(context, AccountPickerActivity.class);
            } else {
                return buildAuthIntent(context);
            }
        }

        /**
         * Throws IllegalArgumentException before building anything if the config lacks a host,
         * client id or redirect URI.
         */
        final Intent buildAuthIntent(Context context) {
            validateConfig(context);
            context = context.getApplicationContext();
            Intent intent = new Intent(context, AuthActivity.class);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "app");
            if (StringUtils.isEmpty(customQueryParams)) {
                customQueryParams = new HashMap<>();
            }
            // These puts change the builder's own map, so later calls on the same builder reuse
            // entries left by earlier ones.
            if (!TextUtils.isEmpty(loginHint)) {
                customQueryParams.put("login_hint", loginHint);
            }
            if (!TextUtils.isEmpty(specId)) {
                customQueryParams.put("specId", specId);
            }
            // Put even when prompt is null; only the two subclasses set it.
            customQueryParams.put("prompt", prompt);
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams", customQueryParams);
            intent.putExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", signInFromSettings);

            // The phone hint extra is added only when it is non-empty.
            if(phoneNumberHint != null && !phoneNumberHint.isEmpty()) {
                intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", phoneNumberHint);
            }
            return intent;
        }

        private static void validateConfig(Context context) {
            // Checks run host, then client id, then redirect URI, so only the first missing value
            // is reported.
            AuthConfig authConfig = AuthConfig.create(context);
            if (StringUtils.isEmpty(authConfig.host)) {
                throw new IllegalArgumentException("Identity provider is missing");
            }
            if (StringUtils.isEmpty(authConfig.clientId)) {
                throw new IllegalArgumentException("Client Id is missing");
            }
            if (StringUtils.isEmpty(Uri.parse(authConfig.redirectUri))) {
                throw new IllegalArgumentException("Redirect Uri is missing");
            }
        }
    }

    /**
     * Keeps the inherited picker logic and only sets the prompt to "login".
     */
    public static final class LoginAuthIntentBuilder extends BaseAuthIntentBuilder {
        public LoginAuthIntentBuilder() {
            super();
            prompt = "login";
        }
    }

    public static final class CreateAuthIntentBuilder extends BaseAuthIntentBuilder {
        public CreateAuthIntentBuilder(){
            super();
            prompt = "create";
        }

        /**
         * Skips the account lookup and the picker, so create always opens the auth screen.
         */
        @Override
        public final Intent resolveIntent(Context context) {
            return buildAuthIntent(context);
        }
    }

}
