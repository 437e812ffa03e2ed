/*
 * Wraps a SecurityException raised while using AccountManager and appends a diagnostic report to
 * its message. The report is rebuilt from the authenticators registered on the device each time
 * getMessage is called. If a registered type starts with either of the two account-type prefixes,
 * the report advises on mismatched signing certificates for that authenticator's package.
 * Otherwise it lists every registered type.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;

public final class AuthenticatorSecurityException extends SecurityException {

    /**
     * Kept so the report queries the registered authenticators when the message is read, not when
     * the exception is created.
     */
    private final AccountManager accountManager;

    AuthenticatorSecurityException(SecurityException e, AccountManager am) {
        super(e);
        this.accountManager = am;
    }

    @Override
    public final String getMessage() {
        return super.getMessage() + "\n" + buildAuthenticatorReport();
    }

    private String buildAuthenticatorReport() {
        AuthenticatorDescription[] descriptions = accountManager.getAuthenticatorTypes();
        StringBuilder builder;
        builder = new StringBuilder();
        builder.append("Other authenticators registered with AccountManager are: \n");
        for (AuthenticatorDescription description : descriptions) {
            // The first match ends the loop, so any types already appended to builder are
            // discarded and only the certificate advice is returned.
            if (description.type.startsWith("com.yahoo.mobile.client.share.account") || description.type.startsWith("com.quatador.mobile.phoenix")) {
                return "If seeing error message \\'caller uid is different than the authenticator\\'s uid\\',\\n\n        compare current application\\'s signing certificate against "
                        + description.packageName
                        + "\\'s signing certificate\\n\n        If they are different, try uninstalling "
                        + description.packageName
                        + " and running your application again.\\n\n        You cannot have two apps on the device signed with different certificates.\\n See \nhttps://git.example/mobile-platforms/account-android#securityexception-on-debug-builds \nfor more information";
            }
            builder.append("\t");
            builder.append(description.type);
            builder.append("\n");
        }
        // Reached only when no type matched. builder then holds one tab-indented line per
        // registered authenticator, or just its heading when none are registered.
        return "Authenticator for account type 'com.yahoo.mobile.client.share.account' or 'com.quatador.mobile.phoenix' not found.\n"
                + builder.toString();
    }
}
