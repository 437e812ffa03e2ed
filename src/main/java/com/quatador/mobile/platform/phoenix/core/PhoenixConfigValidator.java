/*
 * Checks at runtime that the host app has supplied the configuration the library needs. Each check
 * reads one thing: string resources, a boolean resource, the manifest's declared permissions, or
 * whether a class can be loaded. As soon as a value is missing, or is present when it should not
 * be, the check throws PhoenixException with an error type and a documentation section. The checks
 * are independent static methods with no shared state except the verified flag, which only
 * setVerified changes and which is never reset.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;


public final class PhoenixConfigValidator {
    public static final PhoenixConfigValidator INSTANCE = new PhoenixConfigValidator();
    /**
     * Static, so it is shared by the whole process; it starts false and setVerified only ever sets
     * it to true.
     */
    private static boolean verified;

    private PhoenixConfigValidator() {
    }

    public static boolean isVerified() {
        return verified;
    }

    public static void setVerified() {
        verified = true;
    }

    static void checkAccountType(Context context) {
        // Only the first empty value is reported: the account type is checked before the
        // authenticator label, so with both empty the error names the account type.
        if (TextUtils.isEmpty(context.getString(Resources2.Strings.account_type))) {
            throw new PhoenixException(PhoenixException.ErrorType.ACCOUNT_TYPE_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION);
        } else if (TextUtils.isEmpty(context.getString(Resources2.Strings.account_authenticator_label))) {
            throw new PhoenixException(PhoenixException.ErrorType.ACCOUNT_AUTHENTICATOR_LABEL_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.ACCOUNT_TYPE_FOR_YOUR_NAMESPACE_SECTION);
        }
    }

    static void checkClientConfig(Context context) {
        // Checked in the order client id, top-level domain, redirect URI; the first empty one is
        // thrown and the rest are not looked at.
        if (TextUtils.isEmpty(context.getString(Resources2.Strings.client_id))) {
            throw new PhoenixException(PhoenixException.ErrorType.CLIENT_ID_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION);
        } else if (TextUtils.isEmpty(context.getString(Resources2.Strings.oath_idp_top_level_domain))) {
            throw new PhoenixException(PhoenixException.ErrorType.OATH_IDP_TOP_LEVEL_DOMAIN_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION);
        } else if (TextUtils.isEmpty(context.getString(Resources2.Strings.redirect_uri))) {
            throw new PhoenixException(PhoenixException.ErrorType.REDIRECT_URI_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.AUTH_CONFIG_XML_SECTION);
        }
    }

    public static void checkAttestationKey(Context applicationContext) {
        if (TextUtils.isEmpty(applicationContext.getString(Resources2.Strings.ATTEST_API_KEY))) {
            throw new PhoenixException(PhoenixException.ErrorType.ATTESTATION_KEY_SHOULD_NOT_BE_EMPTY, PhoenixException.ReadMeSection.ATTESTATION_KEY_SECTION);
        }
    }

    static void checkNoYahooPermission(Context context) {
        boolean isEmpty;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4096);
            PermissionInfo[] permissionInfoArr = packageInfo.permissions;
            boolean z = true;
            // permissions holds only the permissions this package declares itself; a null or empty
            // array leaves nothing to check, so the method returns without throwing.
            if (permissionInfoArr != null) {
                if (permissionInfoArr.length != 0) {
                    z = false;
                }
            }
            isEmpty = z;
            if (!isEmpty) {
                for (PermissionInfo permissionInfo : packageInfo.permissions) {
                    // Throws on the first declared permission whose name matches the inter-app
                    // permission string exactly.
                    if ("com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP".equals(permissionInfo.name)) {
                        throw new PhoenixException(PhoenixException.ErrorType.NON_YAHOO_APP_SHOULD_REMOVE_YAHOO_INTER_APP_PERMISSION, PhoenixException.ReadMeSection.ANDROID_MANIFEST_SECTION);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
            // A missing package is only logged, so the method returns without throwing and the
            // check counts as passed.
            e2.printStackTrace();
        }
    }

    static void checkNotificationIcon(Context context) {
        boolean z = context.getResources().getBoolean(Resources2.Bools.use_yak_push_notification_default_icon);
        int identifier = context.getResources().getIdentifier("app_push_notification_icon", "drawable", context.getPackageName());
        // Throws only when the default-icon flag is false and no drawable named
        // app_push_notification_icon exists: with z true the !z term is false, and with z false
        // the first term reduces to identifier == 0. For example, z false and identifier 0 gives
        // true && true, so it throws.
        if ((identifier == 0 ? true : z) && !z) {
            throw new PhoenixException(PhoenixException.ErrorType.ACCOUNT_KEY_NOTIFICATION_ICON_MISSING, PhoenixException.ReadMeSection.ACCOUNT_KEY_NOTIFICATION_ICON_SECTION);
        }
    }

    static void checkAccountKeyModule() {
        try {
            // Succeeds only if AccountKeyActivity can be loaded by name, so the check depends on
            // that class being packaged with the app; its absence becomes YAK_MODULE_MISSING.
            Class.forName("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity");
        } catch (ClassNotFoundException unused) {
            throw new PhoenixException(PhoenixException.ErrorType.YAK_MODULE_MISSING, PhoenixException.ReadMeSection.YAK_MODULE_SECTION);
        }
    }
}
