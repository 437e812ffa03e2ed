package com.yahoo.apps.yahooapp.util.aol;

import android.text.TextUtils;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AolSearchUrlBuilder {
  private static final String TAG = AolSearchUrlBuilder.class.getName();

  /**
   * Build the AOL Search Url
   *
   * @param query non-URL encoded search query
   * @param extraUrlParams extra params to attach onto the search query.
   *        Parameter names and values are appended as-is
   * @return URL in String
   */
  public static String buildUrl(String query, Map<String, String> extraUrlParams) {
    return buildSearchUrl(query, extraUrlParams);
  }

  /**
   * Build the search Url.
   *
   * @return the url in string.
   */
  private static String buildSearchUrl(String query, Map<String, String> extraUrlParams) {
    StringBuilder url = new StringBuilder();
    try {
      String format = "aol-app-p-and";

      // A null query throws NullPointerException here, and the catch does not cover it. Spaces
      // become '+', so "red car" becomes "red+car".
      String encodedQuery = URLEncoder.encode(query, "UTF-8");
      String baseUrl = null;
      if (TextUtils.isEmpty(null)) {
        // Stored base url, falling back to the bundled default
        AppConfig appConfig = ComponentHolder.Companion.getComponent().getAppConfig();
        baseUrl = appConfig.preferences.getString("key_aol_search_base_url",
            appConfig.resources.getString(R.string.AOL_SEARCH_BASE_URL));
      }

      //Modify the url:
      // 1. replace {2} with format
      // 2. replace {1} with encoded search terms
      url.append(baseUrl.replace("{2}", format)
          .replace("{1}", encodedQuery));
    } catch (UnsupportedEncodingException e) {
    }

    // Each parameter starts with '&', so the base url must already carry a query string. Keys and
    // values are not encoded, and their order follows the map's iteration order. For example,
    // {"a": "1"} adds "&a=1".
    if (extraUrlParams != null) {
      // Append extra URL params if any
      for (String param : extraUrlParams.keySet()) {
        url.append('&');
        url.append(param);
        url.append('=');
        url.append(extraUrlParams.get(param));
      }
    }

    return url.toString();
  }
}
