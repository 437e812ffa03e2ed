package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for lock-setting preferences and for cookie strings stored as JSON.
 */
final class PhoenixUtils {

  /**
   * Constants and preference access methods for lock related settings.
   */
  final static class LockPrefs {
    static final long LOCK_TIMEOUT = LockTimeout.FIFTEEN_SECONDS.mValue;

    /**
     * These keys stay null until initKeys runs, and migrateLockSettings reads them, so initKeys
     * must be called first.
     */
    static String prefKey;
    static String isDeviceLockKey;
    static String appPrefKey;

    /**
     * Builds the legacy lock preference keys from the app's package name.
     */
    static void initKeys(Context applicationContext) {
      String appPackage = applicationContext.getPackageName();
      prefKey = "v2_" + appPackage + "_acpr";
      isDeviceLockKey = "v2_" + appPackage + "_acde";
      appPrefKey = "v2_" + appPackage + "_appr";
    }

    /**
     * Copies legacy lock values from the package-named preference file into "phoenix_preferences".
     * Legacy keys are never removed, so every run overwrites the new keys from them. The "lt" step
     * always writes "app_lock_interval", which falls back to one minute when "lt" is absent.
     */
    static void migrateLockSettings(Context applicationContext) {
      // On secure devices where the credential cannot be confirmed, account and app lock
      // are turned off and the lock interval is reset to one minute.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The device credential check runs only on Lollipop and up. Older devices go straight to
        // the migration steps.
        if (BiometricHelper.getInstance().isDeviceSecure(applicationContext) &&
            !BiometricHelper.getInstance().canConfirmCredential(applicationContext)) {
          LockPrefs.putPhoenixBoolean(applicationContext, "account_lock", false);
          LockPrefs.putPhoenixBoolean(applicationContext, "app_lock", false);
          LockPrefs.putPhoenixLong(applicationContext, "app_lock_interval", LockTimeout.ONE_MINUTE.mValue);
          // Returning here skips copying any legacy value.
          return;
        }
      }
      /*
       * Migrate the legacy account and device lock keys
       * New key name: "account_lock"
       */
      if (getPackagePrefs(applicationContext).contains(prefKey)) {
        boolean oldAccountLock = getPackageBoolean(applicationContext, prefKey, true);
        // A missing device-lock key counts as true, so account lock ends up on unless both legacy
        // flags are stored as false. For example, acpr=false with acde absent gives true.
        boolean oldDeviceLock = getPackageBoolean(applicationContext, isDeviceLockKey, true);
        putPhoenixBoolean(applicationContext, "account_lock", oldAccountLock || oldDeviceLock);
      }

      /*
       * Migrate the legacy app lock key
       * New key name: "app_lock"
       */
      if (getPackagePrefs(applicationContext).contains(appPrefKey)) {
        // Unlike account lock, a missing legacy app-lock value counts as off.
        boolean oldAppLock = getPackageBoolean(applicationContext, appPrefKey, false);
        putPhoenixBoolean(applicationContext, "app_lock", oldAppLock);
      }

      /*
       * Migrate "lt" key
       * New key name: "app_lock_interval"
       */
      long timeout = getPackageLong(applicationContext,"lt", LockTimeout.ONE_MINUTE.mValue);

      // If the legacy timeout is 200, we store 15 seconds instead
      if(timeout == 200){
        putPhoenixLong(applicationContext, "app_lock_interval", LOCK_TIMEOUT);
      } else {
        // Else we store the preference as is
        putPhoenixLong(applicationContext, "app_lock_interval", timeout);
      }

      /*
       * Migrate "allts" key
       * New key name: "app_background_time"
       */
      if (getPackagePrefs(applicationContext).contains("allts")) {
        long genericBackgroundTime = getPackageLong(applicationContext, "allts", LockTimeout.ONE_MINUTE.mValue);
        putPhoenixLong(applicationContext, "app_background_time", genericBackgroundTime);
      }
    }

    /**
     * Legacy keys live in the file named after the package. Migrated keys live in
     * "phoenix_preferences".
     */
    private static SharedPreferences getPackagePrefs(Context context) {
      return context.getSharedPreferences(
          context.getPackageName(),
          Context.MODE_PRIVATE);
    }

    static SharedPreferences getPhoenixPrefs(Context context) {
      return context.getSharedPreferences(
          "phoenix_preferences",
          Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    static String getPackageString(Context applicationContext, String key) {

      return getPackagePrefs(applicationContext)
          .getString(key, "");
    }

    private static boolean getPackageBoolean(Context applicationContext, String key, boolean defaultValue) {

      return getPackagePrefs(applicationContext)
          .getBoolean(key, defaultValue);
    }

    private static long getPackageLong(Context applicationContext, String key, long defaultValue) {

      return getPackagePrefs(applicationContext)
          .getLong(key, defaultValue);
    }

    /**
     * apply() writes to disk in the background. Reads through the same SharedPreferences see the
     * value at once.
     */
    static void putPackageString(Context applicationContext, String key, String value) {

      SharedPreferences.Editor editor = getPackagePrefs(applicationContext).edit();
      editor.putString(key, value);
      editor.apply();
    }

    static void putPackageBoolean(Context applicationContext, String key, boolean value) {

      getPackagePrefs(applicationContext).edit().putBoolean(key, value).apply();
    }

    static void putPackageLong(Context applicationContext, String key, long value) {

      getPackagePrefs(applicationContext).edit().putLong(key, value).apply();
    }

    static String getPhoenixString(Context applicationContext, String key) {

      return getPhoenixPrefs(applicationContext)
          .getString(key, "");
    }

    static boolean getPhoenixBoolean(Context applicationContext, String key, boolean defaultValue) {

      return getPhoenixPrefs(applicationContext)
          .getBoolean(key, defaultValue);
    }

    static long getPhoenixLong(Context applicationContext, String key, long defaultValue) {

      return getPhoenixPrefs(applicationContext)
          .getLong(key, defaultValue);
    }

    static void putPhoenixString(Context applicationContext, String key, String value) {

      SharedPreferences.Editor editor = getPhoenixPrefs(applicationContext).edit();
      editor.putString(key, value);
      editor.apply();
    }

    static void putPhoenixBoolean(Context applicationContext, String key, boolean value) {

      getPhoenixPrefs(applicationContext).edit().putBoolean(key, value).apply();
    }

    static void putPhoenixLong(Context applicationContext, String key, long value) {

      getPhoenixPrefs(applicationContext).edit().putLong(key, value).apply();
    }

    static void removePhoenixKey(Context applicationContext, String key) {

      getPhoenixPrefs(applicationContext).edit().remove(key).apply();
    }
  }

  final static class CookieParser {
    /**
     * Parses cookies from a JSON array of name/value objects.
     */
    static List<HttpCookie> parseCookies(String cookieJson) {
      // The first bad entry stops the loop but keeps the cookies parsed before it. Invalid JSON
      // gives an empty list.
      List<HttpCookie> cookies = new ArrayList<>();
      try {
        JSONArray ja = new JSONArray(cookieJson);
        for (int i = 0; i < ja.length(); i++) {
          JSONObject cookieJO = ja.getJSONObject(i);
          cookies.add(HttpCookie.parse(cookieJO.getString("name") + "=" + cookieJO.getString("value")).get(0));
        }
      } catch (Exception exception) {
        /* do nothing */
      }
      return cookies;
    }

    /**
     * Finds a cookie by name in a JSON array of name/value objects
     *
     * @param cookieJson cookies in json format
     * @param cookieKey cookie key which want to find in the cookie list
     * @return an inline String representation of the cookieKey, or an empty string if not found
     */
    static String findCookieValue(String cookieJson, String cookieKey) {
      // The first entry whose name matches wins, and the result is "name=value", not the bare
      // value. An entry lacking "name" or "value" ends the search with "", even if a later entry
      // would match. A null cookieKey also gives "".
      try {
        JSONArray ja = new JSONArray(cookieJson);
        for (int i = 0; i < ja.length(); i++) {
          JSONObject cookieJO = ja.getJSONObject(i);
          String name = cookieJO.getString("name");
          String value = cookieJO.getString("value");
          if (cookieKey.equals(name)) {
            return name + "=" + value;
          }
        }
      } catch (Exception e) {
        /* do nothing */
      }
      return "";
    }

    /**
     * Returns true if the provided cookie string is valid, false otherwise.
     * A valid cookie string here is defined as the following:
     * - cookie string is not empty
     * - cookie name is not empty
     * - cookie string can be parsed as a single HttpCookie
     * - HttpCookie's cookie name matches provided cookie name
     * - HttpCookie's domain matches the login host
     *
     * @param context      for retrieving host domain
     * @param cookieName   Name of the cookie to validate
     * @param cookieString String representation of the cookie to validate
     * @return true if the provided cookie string is valid
     */
    static boolean isCookieValid(Context context, String cookieName, String cookieString) {
      if (TextUtils.isEmpty(cookieName)) {
        return false;
      }
      if (TextUtils.isEmpty(cookieString)) {
        return false;
      }

      List<HttpCookie> cookies;
      try {
        // Rejects strings that HttpCookie cannot parse.
        cookies = HttpCookie.parse(cookieString);
      } catch (Exception ex) {
        return false;
      }
      // Header strings carrying several cookies are rejected; exactly one cookie must result.
      if (cookies == null || cookies.size() != 1) {
        return false;
      }

      HttpCookie cookie = cookies.get(0);

      // check cookie name
      if (!cookieName.equals(cookie.getName())) {
        return false;
      }

      // check domain
      String domain = cookie.getDomain();
      String host = AuthConfig.getLoginHost(context);
      if (!TextUtils.isEmpty(domain) && !host.endsWith(domain)) {
        if (domain.startsWith(".")) {
          return host.equals(domain.substring(1));
        }
        return host.equals(domain);
      }

      return true;
    }
  }
}
