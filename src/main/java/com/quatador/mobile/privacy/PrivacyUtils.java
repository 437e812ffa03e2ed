/*
 * Gathers device and app data for privacy requests: advertising and Android identifiers, source
 * parameters naming the SDK and the host app, a namespace from resources, and a language-country
 * locale tag.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.apps.yahooapp.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class PrivacyUtils {

    /**
     * Returns null when Play services is not reported as usable or the id is empty; the
     * advertising id lookup blocks, and its exceptions reach the caller.
     */
    static String getGoogleAdId(Context context) throws com.google.android.gms.common.GooglePlayServicesNotAvailableException, IOException, com.google.android.gms.common.GooglePlayServicesRepairableException {

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            AdvertisingIdClient.Info ai = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (ai != null && !TextUtils.isEmpty(ai.getId())) {
                return ai.getId();
            }
        }
        return null;
    }

    /**
     * Any failure, such as an unknown package, yields an empty version rather than an exception.
     */
    private static String getAppVersion(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static Map<String, String> getIdentifiers(Context context) {
        Map<String, String> m = new HashMap<>();

        // Ad-id failures are swallowed so that andid is still added; gpaid is present only when an
        // id was found.
        try {
            String gpid = getGoogleAdId(context);
            if (gpid != null) {
                m.put("gpaid", gpid);
            }
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | IOException |
                com.google.android.gms.common.GooglePlayServicesRepairableException ignored) {

        }
        m.put("andid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return m;
    }

    static Map<String, String> getSourceParams(Context context) {
        Map<String, String> m = new HashMap<>();

        m.put("src", "androidprivacysdk");
        m.put("srcv", "2.7.0");
        // appsrc and appsrcv name the host app by package name and version name, and the version
        // is empty when it cannot be read.
        m.put("appsrc", context.getPackageName());
        m.put("appsrcv", getAppVersion(context));

        return m;
    }

    static String getNamespace(Context context) {
        return context.getResources().getString(R.string.privacy_dashboard_namespace);
    }

    public static String getLocaleTag() {
        final Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Empty parts fall back to the PrivacyConstants defaults: language en with country US
        // gives en-US, and en with no country gives en, a dash and the default country.
        language = TextUtils.isEmpty(language) ? PrivacyConstants.Defaults.DEFAULT_LANGUAGE : language;
        String country = locale.getCountry();
        country = TextUtils.isEmpty(country) ? PrivacyConstants.Defaults.DEFAULT_COUNTRY : country;
        return language + "-" + country;
    }
}
