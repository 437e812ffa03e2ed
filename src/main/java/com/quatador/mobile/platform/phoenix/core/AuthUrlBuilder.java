/*
 * Builds the query parameters that identify the app, SDK, locale and device on requests to the
 * authentication server. An instance wraps a caller's Uri.Builder: appendCommonParams or
 * appendEmbeddedParams adds the default set, plus the embedded flag and theme for the latter, and
 * returns that same builder. The static buildQuery, putCommonParams and encodeQuery produce a
 * smaller common set from a map as an encoded query string. LocaleTag turns the default Locale
 * into the intl and language values that both paths send.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.app.NotificationManagerCompat;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class AuthUrlBuilder {
  private Uri.Builder builder;

  AuthUrlBuilder(Uri.Builder builder) {
    this.builder = builder;
  }

  /** Append common params */
  Uri.Builder appendCommonParams(Context context) {
    // Calling an append method twice on one instance adds a second copy of every key, because
    // Uri.Builder appends parameters rather than replacing them.
    builder = appendDefaultParams(context);
    return builder;
  }

  /** Append common params plus ASDK embedded and theme. Call this to build ASDK embedded URL. */
  Uri.Builder appendEmbeddedParams(Context context) {
    builder = appendDefaultParams(context);
    builder.appendQueryParameter(".asdk_embedded", "1");
    TypedValue typedValue = new TypedValue();
    // A device-following theme drops its seven-character "device_" prefix, so "device_dark" is
    // sent as theme=dark, the same value a forced dark theme sends.
    context.getTheme().resolveAttribute(R.attr.phoenixTheme, typedValue, true);
    String theme = String.valueOf(typedValue.string);
    if (theme.startsWith("device_")) {
      builder.appendQueryParameter("theme", theme.substring(7));
    } else {
      builder.appendQueryParameter("theme", theme);
    }
    return builder;
  }

  /** Append generic query parameters */
  private Uri.Builder appendDefaultParams(Context context) {
    // The debug bucket is stored in default SharedPreferences under a key that comes from a string
    // resource; if that resource cannot be resolved, the failure is logged and a fixed fallback
    // string becomes the key, so the lookup below still runs.
    String debugBucketKey;
    try {
      debugBucketKey = context.getString(Resources2.Strings.KEY_DEBUG_BUCKET_OVERRIDE);
    } catch (IndexOutOfBoundsException | Resources.NotFoundException e) {
      AnalyticsLogger.getInstance()
          .logMessageEvent(
              "p_res_error",
              "KEY_DEBUG_BUCKET_OVERRIDE not found with id: "
                  + Resources2.Strings.KEY_DEBUG_BUCKET_OVERRIDE);
      debugBucketKey = "Bucket key not found";
    }
    // Every value is recomputed on each call: the app version (empty on failure), intl lowercased,
    // a Base64-encoded SessionTokenBuilder token built with the application context, and push as 1
    // or 0 from whether notifications are enabled.
    builder
        .appendQueryParameter("appid", context.getPackageName())
        .appendQueryParameter("appsrcv", getAppVersion(context))
        .appendQueryParameter("src", "androidphnx")
        .appendQueryParameter("srcv", "8.7.3")
        .appendQueryParameter("intl", LocaleTag.fromLocale(Locale.getDefault()).intl.toLowerCase())
        .appendQueryParameter("language", LocaleTag.fromLocale(Locale.getDefault()).language)
        .appendQueryParameter("sdk-device-id", AccountsHelper.encodeBase64(
            new SessionTokenBuilder().buildToken(context.getApplicationContext())))
        .appendQueryParameter("push",
            String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0));
    String bucket =
        PreferenceManager.getDefaultSharedPreferences(context).getString(debugBucketKey, "");
    // An empty or missing preference sends no .bucket parameter at all.
    if (!TextUtils.isEmpty(bucket)) {
      builder.appendQueryParameter(".bucket", bucket);
    }
    return builder;
  }

  /**
   * Writes the common keys into the caller's own map, replacing existing values under those keys.
   * Unlike appendDefaultParams, this set has no device id, push flag or bucket.
   */
  static String buildQuery(Context context, Map<String, String> params) {
    putCommonParams(context, params);
    return encodeQuery(params);
  }

  /**
   * Returns encoded query string of given map.
   *
   * @param params query parameters to encode
   */
  static String encodeQuery(Map<String, String> params) {
    Uri.Builder builder = new Uri.Builder();
    // Parameters follow the map's iteration order, so a HashMap gives no fixed order.
    for (Map.Entry<String, String> entry : params.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }
    return builder.build().getEncodedQuery();
  }

  /** Append common query parameters to params. */
  static void putCommonParams(Context context, Map<String, String> params) {
    params.put("appid", context.getPackageName());
    params.put("appsrcv", getAppVersion(context));
    params.put("src", "androidphnx");
    params.put("srcv", "8.7.3");
    // Locale
    params.put("intl", LocaleTag.fromLocale(Locale.getDefault()).intl.toLowerCase());
    params.put("language", LocaleTag.fromLocale(Locale.getDefault()).language);
  }

  /**
   * Formats the given URL pattern with the configured top level domain, or returns an empty string
   * if none is set.
   */
  static String formatWithTopLevelDomain(Context context, String baseUrl) {
    String host =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(Resources2.Strings.oath_idp_top_level_domain), "");
    if (StringUtils.isEmpty(host)) {
      host = context.getString(Resources2.Strings.oath_idp_top_level_domain);
    }
    if (!StringUtils.isEmpty(host)) {
      return String.format(Locale.US, baseUrl, host);
    } else {
      return "";
    }
  }

  static String getAppVersion(Context context) {
    // Any failure in the package lookup yields an empty appsrcv value.
    try {
      return context
          .getPackageManager()
          .getPackageInfo(context.getPackageName(), 0)
          .versionName;
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Maps a Locale to the language tag and intl code that get sent, defaulting to en-US and us when
   * the locale is null.
   */
  static final class LocaleTag {
    private static Map<String, String> tagOverrides = new HashMap<String, String>();
    private static Map<String, String> countryOverrides = new HashMap<String, String>();

    static {
      // Chinese locales
      tagOverrides.put("zh-CN", "zh-Hans-CN");
      tagOverrides.put("zh-TW", "zh-Hant-TW");
      tagOverrides.put("zh-HK", "zh-Hant-HK");

      countryOverrides.put("ar-JO", "xa");
      countryOverrides.put("en-GB", "uk");
      countryOverrides.put("en-JO", "xe");
      countryOverrides.put("es-US", "e1");
      countryOverrides.put("fr-CA", "cf");
      countryOverrides.put("ko-KR", "us");
      countryOverrides.put("pt-PT", "xp");
      countryOverrides.put("zh-CN", "us");
    }

    // Language tag such as en-US
    final String language;
    // Country code used for the intl parameter
    final String intl;

    private LocaleTag(String intl, String language) {
      this.intl = intl;
      this.language = language;
    }

    static LocaleTag fromLocale(Locale locale) {
      String intl = "us";
      String language = "en-US";

      if (locale != null) {
        String country = locale.getCountry();
        if (country != null) {
          intl = country;
        }
        String lang = locale.getLanguage();
        if (lang != null) {
          // Map legacy language codes to their current ones
          switch (lang) {
            case "iw":
              lang = "he";
              break;
            case "in":
              lang = "id";
              break;
            case "ji":
              lang = "yi";
              break;
          }
        }
        // Example: en_GB gives the tag en-GB, which has no tag override, so language stays en-GB
        // while intl becomes uk. zh_TW gives zh-Hant-TW and keeps intl TW, which callers lowercase
        // to tw.
        if (lang != null && country != null) {
          String tag = lang.toLowerCase() + "-" + country.toUpperCase();
          language = tagOverrides.containsKey(tag) ? tagOverrides.get(tag) : tag;
          if (countryOverrides.containsKey(tag)) {
            intl = countryOverrides.get(tag);
          }
        }
        // Runs last, so Arabic sets this intl for every country and wins over any country
        // override.
        if ("ar".equalsIgnoreCase(lang)) {
          intl = "xa";
        }
      }
      return new LocaleTag(intl, language);
    }
  }
}
