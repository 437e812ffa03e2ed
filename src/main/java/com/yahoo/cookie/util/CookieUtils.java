package com.yahoo.cookie.util;

import com.yahoo.bcookie.core.common.CookieConfig;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * String and cookie helpers shared by the cookie providers and their disk cache.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /**
     * A cookie is invalid when it has no value or has expired.
     */
    public static boolean isInvalid(HttpCookie cookie) {
        return cookie == null || isEmpty(cookie.getValue()) || cookie.hasExpired();
    }

    public static boolean isCookieValid(HttpCookie cookie) {
        return !isInvalid(cookie);
    }

    /**
     * The value of the first pair in a cookie header: "B=abc; path=/" gives "abc". A header without
     * '=' is returned as is.
     */
    public static String parseSuffix(String cookieHeader) {
        String pair = cookieHeader.split(";", 2)[0].trim();
        int separator = pair.indexOf('=');
        return separator < 0 ? pair : pair.substring(separator + 1);
    }

    /**
     * Lower case without dashes, so a UUID or an ANDROID_ID reads as plain hex digits.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.replace("-", "").toLowerCase(Locale.US);
    }

    public static HttpCookie createCookie(String name, String value, CookieConfig config) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(config.domain);
        cookie.setPath(config.path);
        cookie.setMaxAge(config.maxAge);
        cookie.setVersion(0);
        return cookie;
    }

    public static HttpCookie buildCookie(String name, String value, long maxAge) {
        HttpCookie cookie = createCookie(name, value, CookieConfig.defaultConfig);
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    /**
     * URL-decodes a stored value; a value that does not decode is returned as stored.
     */
    public static String decodeValue(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
