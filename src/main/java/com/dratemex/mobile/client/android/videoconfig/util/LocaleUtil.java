package com.dratemex.mobile.client.android.videoconfig.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {
    private static String TAG = LocaleUtil.class.getSimpleName();


    public static String getLanguageTag() {

        // API 21 and later build the tag with Locale.toLanguageTag; older releases join the parts
        // by hand below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else  {

            // Joined as language-country, so "en" and "US" give "en-US"; an empty country still
            // leaves the dash, giving "en-".
            return new StringBuilder().append(Locale.getDefault().getLanguage())
                    .append("-")
                    .append(Locale.getDefault().getCountry())
                    .toString();
        }
    }

    /**
     * Returns the region as an upper case two letter country code, taken from the network
     * or the SIM, falling back to the country of the default locale.
     */

    public static String getRegion(Context context) {

        try {
            if(context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String networkCountryIso = tm.getNetworkCountryIso();
                    // Only a two-letter code is accepted; a null, empty or longer value falls
                    // through to the SIM check.
                    if (networkCountryIso != null && networkCountryIso.length() == 2) { //network country code is available
                        return networkCountryIso.toUpperCase(Locale.US);
                    }
                    String simCountryIso = tm.getSimCountryIso();
                    if (simCountryIso != null && simCountryIso.length() == 2) { //SIM country code is available
                        return simCountryIso.toUpperCase(Locale.US);
                    }
                }
            }
        }
        catch (Exception e){
            // Any failure from the telephony service is logged and the locale fallback below is
            // used.
            Log.e(TAG, "Exception on using TelephonyManager");
        }

        // Also reached with a null context or no telephony service; this value is not upper-cased
        // here and may be empty.
        return  Locale.getDefault().getCountry();
    }

}
