/*
 * Provides the stateless helpers that the event classes share, with the compiled key pattern as
 * the only static state. One group checks keys and values, and another copies attributes from JSON
 * or another builder into an EventData builder. A third turns cookie results, network snapshots,
 * device values and properties into event attributes or batch parameters. The remaining getters
 * read device, locale, proxy and carrier values from Build, system services, JVM properties and
 * the advertising id client, returning a fixed fallback instead of throwing when a source is
 * missing.
 */
package com.yahoo.analytics.event;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yahoo.cookie.CookieResult;
import com.yahoo.i13n.EventData;

import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the analytics events: checks of keys and values, merging of parameters, and the
 * app, device and network values that go with each event.
 */
public final class StringUtils {

  /**
   * matches() requires the whole key to fit, so it must be 1 to 64 ASCII letters, digits,
   * underscores or hyphens: "ab-1" passes, while "a b", "" and a 65-character key fail.
   */
  private static final Pattern KEY = Pattern.compile("[A-Za-z0-9_\\-]{1,64}");

  /**
   * Counted in UTF-16 chars: a 1000-char value passes isValidValue and a 1001-char value fails.
   */
  private static final int MAX_VALUE_LENGTH = 1000;

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isValidKey(String key) {
    return key != null && KEY.matcher(key).matches();
  }

  public static boolean isValidValue(String value) {
    return value != null && value.length() <= MAX_VALUE_LENGTH;
  }

  /**
   * Copies every entry of json into builder; entries that fail the key check are dropped.
   */
  public static void merge(EventData builder, JSONObject json) {
    if (json == null) {
      return;
    }
    // Each key is passed as given, with its value taken through opt, and any filtering is left to
    // setAttribute.
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      builder.setAttribute(key, json.opt(key));
    }
  }

  /**
   * Copies params' string attributes entry by entry, and null params leaves builder unchanged.
   * LocationData uses this to copy annotations into a builder it owns.
   */
  public static void merge(EventData builder, EventData params) {
    if (params == null) {
      return;
    }
    for (Map.Entry<String, String> entry : params.attributes.entrySet()) {
      builder.setAttribute(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Batch parameters of the cookie result. A negative batch number is left out.
   */
  public static JSONObject cookieParams(CookieResult session, long batchNumber) {
    JSONObject json = new JSONObject();
    try {
      // Batch 0 is written and -1 is omitted.
      if (batchNumber >= 0) {
        json.put("_bn", batchNumber);
      }
      if (session != null) {
        if (session.primaryCookie != null) {
          json.put("_bc", session.primaryCookie.getValue());
        }
        if (session.secondaryCookie != null) {
          json.put("_ao", session.secondaryCookie.getValue());
        }
        if (!isEmpty(session.cookieSuffix)) {
          json.put("_di", session.cookieSuffix);
        }
        // The opt-out flag is written as 1 or 0 only when it is set, so null leaves "_optout" out.
        if (session.isOptOut != null) {
          json.put("_optout", session.isOptOut ? 1 : 0);
        }
      }
    } catch (JSONException e) {
      // keys put so far are kept
    }
    return json;
  }

  /**
   * Adds the network, device and app values and the event sequence number (left out when
   * negative). Missing sources are skipped.
   */
  public static void addDefaults(EventData builder, LogConfig network, UserProvider device, EventContext app,
      Properties properties, long sequence) {
    // Each group is written only when its source is non-null, so a null network snapshot yields no
    // network keys while the other groups still go in.
    if (network != null) {
      builder.setAttribute("_ntype", network.networkType);
      builder.setAttribute("_nsub", network.networkSubtype);
      builder.setAttribute("_carrier", network.carrierName);
      builder.setAttribute("_mccmnc", network.carrierCode);
      builder.setAttribute("_roam", network.roaming ? 1 : 0);
    }
    if (device != null) {
      builder.setAttribute("_uid", device.userId);
      builder.setAttribute("_dev", device.deviceId);
      builder.setAttribute("_model", device.deviceModel);
      builder.setAttribute("_osver", device.osVersion);
      builder.setAttribute("_dtype", device.deviceType);
      builder.setAttribute("_brand", device.deviceBrand);
      builder.setAttribute("_mfr", device.deviceManufacturer);
      builder.setAttribute("_adid", device.advertisingId);
      builder.setAttribute("_locale", device.locale);
    }
    if (app != null) {
      builder.setAttribute("_app", app.category);
      builder.setAttribute("_appver", app.action);
      builder.setAttribute("_appvc", app.label);
      builder.setAttribute("_apptype", app.value);
      builder.setAttribute("_partner", app.nonInteraction ? 1 : 0);
    }
    if (properties != null) {
      builder.setAttribute("_devmode", properties.getProperty("devmode"));
    }
    // As with the batch number, 0 is kept and any negative value leaves "_sq" out.
    if (sequence >= 0) {
      builder.setAttribute("_sq", sequence);
    }
  }

  /**
   * Path "/" makes the cookie apply to the whole domain. Per HttpCookie, a negative max age keeps
   * it for the session only and 0 deletes it.
   */
  public static HttpCookie createCookie(String name, String value, String domain, long maxAgeSeconds) {
    HttpCookie cookie = new HttpCookie(name, value);
    cookie.setDomain(domain);
    cookie.setPath("/");
    cookie.setVersion(0);
    cookie.setMaxAge(maxAgeSeconds);
    return cookie;
  }

  /**
   * "appname/appvers (Android release; model)", with the version of the package when the
   * properties carry none.
   */
  public static String buildUserAgent(Properties properties, Context context) {
    // properties must not be null, and the name defaults to "app".
    String name = properties.getProperty("appname", "app");
    String version = properties.getProperty("appvers");
    // The package versionName is tried only when appvers is empty and a context exists. For
    // example, appname "news" with versionName "2.1" gives "news/2.1 (Android <release>;
    // <model>)".
    if (isEmpty(version) && context != null) {
      try {
        version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (Exception e) {
        version = null;
      }
    }
    // If both sources fail, the version falls back to "0".
    return name + "/" + (isEmpty(version) ? "0" : version) + " (Android " + getOsVersion() + "; " + getDeviceModel() + ")";
  }

  public static String getAppId(Context context) {
    return context.getPackageName();
  }

  public static String getUserId() {
    // The Linux uid of this process, as decimal text.
    return String.valueOf(android.os.Process.myUid());
  }

  public static String getDeviceId() {
    return Build.FINGERPRINT;
  }

  public static String getDeviceModel() {
    return Build.MODEL;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getDeviceType(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    // smallestScreenWidthDp does not change with orientation, so 600 dp or more gives "tablet" and
    // 599 gives "smartphone".
    return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "smartphone";
  }

  public static String getDeviceBrand() {
    return Build.BRAND;
  }

  public static String getDeviceManufacturer() {
    return Build.MANUFACTURER;
  }

  /**
   * The advertising id, or "" when the services can't give one or the user limited ad tracking.
   */
  public static String getAdvertisingId(Context context) {
    try {
      AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      // A null info, a null id and limited ad tracking all collapse to "", so callers cannot tell
      // them apart.
      return info == null || info.isLimitAdTrackingEnabled() || info.getId() == null ? "" : info.getId();
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * The SIM operator from the system properties, "" when unknown.
   */
  public static String getCarrier() {
    try {
      // SystemProperties.get is static, so invoke gets a null target. Any reflection failure falls
      // through to "".
      Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
      String carrier = (String) get.invoke(null, "gsm.operator.alpha");
      return carrier == null ? "" : carrier;
    } catch (Exception e) {
      return "";
    }
  }

  public static String getLocale() {
    // Locale.toString form, for example "en_US".
    return Locale.getDefault().toString();
  }

  /**
   * Returns null when the service is unavailable or no network is active. Each network getter
   * calls it separately, so a refresh can see the network change between getters.
   */
  private static NetworkInfo activeNetwork(Context context) {
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return manager == null ? null : manager.getActiveNetworkInfo();
    } catch (Exception e) {
      return null;
    }
  }

  public static String getNetworkType(Context context) {
    NetworkInfo info = activeNetwork(context);
    // Gives "none" here but "" for the subtype when there is no active network.
    return info == null ? "none" : info.getTypeName();
  }

  public static String getNetworkSubtype(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info == null ? "" : info.getSubtypeName();
  }

  public static boolean isRoaming(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isRoaming();
  }

  public static boolean isConnected(Context context) {
    NetworkInfo info = activeNetwork(context);
    return info != null && info.isConnected();
  }

  public static String getProxyAddress() {
    // Read from JVM properties rather than the Android connectivity settings. For example, host
    // "proxy" with port "8080" gives "proxy:8080", and an unset port gives "proxy".
    String host = System.getProperty("http.proxyHost");
    if (isEmpty(host)) {
      return "";
    }
    String port = System.getProperty("http.proxyPort");
    return isEmpty(port) ? host : host + ":" + port;
  }

  private static TelephonyManager telephony(Context context) {
    try {
      return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    } catch (Exception e) {
      return null;
    }
  }

  public static String getCarrierName(Context context) {
    TelephonyManager manager = telephony(context);
    return manager == null ? "" : manager.getNetworkOperatorName();
  }

  public static String getCarrierCode(Context context) {
    TelephonyManager manager = telephony(context);
    // getNetworkOperator gives the MCC+MNC digits, while getCarrierName gives the display name.
    return manager == null ? "" : manager.getNetworkOperator();
  }
}
