/*
 * Static, stateless helpers for the account code: hashing and hex conversion, device identity and
 * naming, class-presence and build checks, query-parameter rewriting, domain selection and Base64
 * encoding. They read only their arguments, build constants, system settings or default
 * preferences. getDeviceId feeds sha1Hex, which feeds bytesToHex, and isClassPresent backs the
 * account-key check.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;


import java.security.MessageDigest;
import java.util.Formatter;

final class AccountsHelper {

    static final class DigestUtils {
        /**
         * Returns the SHA-1 as 40 lowercase hex characters; if digest yields null, the input
         * string comes back unhashed.
         */
        static String sha1Hex(String data, String charset) {
            byte[] dbytes = digest(data, "SHA-1", charset);
            if (dbytes != null) {
                return HexUtils.bytesToHex(dbytes);
            }
            return data;
        }

        /**
         * Any exception, such as an unknown algorithm or an unsupported charset, is swallowed and
         * yields null.
         */
        static byte[] digest(String data, String algorithm, String charset) {
            byte[] dbytes = null;
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(data.getBytes(charset));
                dbytes = digest.digest();
            } catch (Exception e) {
                // Don't propagate the exception
            }
            return dbytes;
        }
    }

    static final class HexUtils {
        /**
         * Big-endian: 0x0102L becomes {0,0,0,0,0,0,1,2}.
         */
        static byte[] longToBytes(long value) {
            byte[] result = new byte[8];
            for (int i = 7; i >= 0; i--) {
                result[i] = (byte)(value & 0xFF);
                value >>= 8;
            }

            return result;
        }

        static String bytesToHex(byte[] bytes) {
            Formatter formatter = new Formatter();
            for (byte b : bytes) {
                // Formatter prints a Byte as unsigned for %x, so (byte) -1 gives "ff" and every
                // byte gives exactly two digits.
                formatter.format("%02x", b);
            }
            String ret = formatter.toString();
            formatter.close();
            return ret;
        }

        static byte[] hexToBytes(String s) {
            int len = s.length();
            // An odd length gets a leading zero: "abc" becomes "0abc", decoding to {0x0a, (byte)
            // 0xbc}.
            if (len % 2 != 0) {
                s = "0" + s;
                len += 1;
            }
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i+1), 16));
            }
            return data;
        }
    }

    static final class DeviceInfo {
        static String getDeviceId(Context context) {
            String deviceInfo = "";
            String serial = null;
            // An empty serial, or one reported as "unknown", is left out, so the hash then covers
            // the Android ID alone.
            if (!TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals("unknown")) {
                serial = Build.SERIAL;
            }

            if (serial != null) {
                deviceInfo += serial;
            }
            deviceInfo += getAndroidId(context);

            return DigestUtils.sha1Hex(deviceInfo, "UTF-8");
        }

        static String getAndroidId(Context context) {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        static String getDeviceModel() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // A model that already starts with the manufacturer is used alone: manufacturer
            // "maker" with model "maker M1" gives "Maker M1", and with model "M1" also gives
            // "Maker M1".
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        }

        static String getDeviceName(Context context) {
            String name = Settings.Secure.getString(context.getContentResolver(),
                    "bluetooth_name");
            // An empty or missing Bluetooth name setting falls back to getDeviceModel.
            return TextUtils.isEmpty(name) ? getDeviceModel() : name;
        }

        /**
         * The platform name sent with device registrations and token requests.
         */
        static String getDeviceType() {
            return "android";
        }

        private static String capitalize(String str) {
            // Null or empty gives an empty string; otherwise only the first character is
            // upper-cased.
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            char first = str.charAt(0);
            return Character.isUpperCase(first) ? str : Character.toUpperCase(first) + str.substring(1);
        }
    }

    static final class ClassUtils {
        static boolean isClassPresent(String cls) {
            try {
                // Only ClassNotFoundException is caught; other loading or initialization errors
                // propagate to the caller.
                Class.forName(cls);
                return true;
            } catch (ClassNotFoundException ex) {
                return false;
            }
        }
    }

    /**
     * Apps with their own account type key the privacy session by guid; apps on the shared
     * account type pass the account cookies.
     */
    static boolean usesGuidCookies(Context context) {
        return !AccountStore.from(context).isYahooAccountType();
    }

    /**
     * The account key works only when its optional module is in the app.
     */
    static boolean isAccountKeyEnabled(Context context) {
        return ClassUtils.isClassPresent("com.quatador.mobile.platform.phoenix.core.AccountKeyActivity");
    }

    static final class SignInStateChecker {
        /**
         * True when at least one account on the device is signed in to this app.
         */
        static boolean isSignedIn(Context context) {
            return !AccountStore.from(context).getLoggedInAccounts().isEmpty();
        }

        /**
         * Debuggable builds leave screenshots of the sign-in screens allowed.
         */
        static boolean isSecureFlagDisabled(Context context) {
            return isDebuggable(context);
        }

        static boolean isDebuggable(Context context) {
            // Reads the FLAG_DEBUGGABLE bit of this app's own ApplicationInfo.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    static final class UrlBuilder {
        static Uri.Builder withQueryParam(Uri uri, String key, String value) {
            // A present key is replaced in its original position and an absent one is appended at
            // the end: ?a=1&b=2 with key b and value 3 gives ?a=1&b=3.
            if (uri.getQueryParameterNames().contains(key)) {
                Uri.Builder builder = uri.buildUpon().clearQuery();
                for (String param : uri.getQueryParameterNames()) {
                    if (key.equals(param)) {
                        builder.appendQueryParameter(key, value);
                    } else {
                        // getQueryParameter returns only the first value of a name, so a repeated
                        // parameter keeps just its first value after the rebuild.
                        builder.appendQueryParameter(param, uri.getQueryParameter(param));
                    }
                }
                return builder;
            } else {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter(key, value);
                return builder;
            }
        }
    }

    /**
     * Returns whether the stored top-level domain, or the configured one when none is stored,
     * is the primary domain.
     * @param context
     * @return
     */
    static boolean isPrimaryDomain(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key is the resource string itself; an empty or absent stored value lets
        // the resource value decide.
        String appEnvTld = preferences.getString(context.getString(
                Resources2.Strings.oath_idp_top_level_domain), "");
        // Equality with a fixed domain literal, so any other domain gives false.
        return "yahoo.com".equals(
                (TextUtils.isEmpty(appEnvTld) ? context.getString(Resources2.Strings.oath_idp_top_level_domain) : appEnvTld));
    }

    static String encodeBase64(String value) {
        // getBytes uses the platform default charset; with NO_WRAP and NO_PADDING, "ab" encodes to
        // "YWI" on a single line.
        return new String(Base64.encode(value.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING));
    }
}
