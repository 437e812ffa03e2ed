/*
 * Shared string constants for the media item provider: a status code and message, a URL fragment,
 * error category names, the custom-info keys for session ids, and HTTP header names.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

public class Constants {
    public static final String SAPI_OK = "100";
    public static final String SAPI_OK_MSG = "ready";
    public static final String M3U8_EXTN = ".m3u8?";
    public static final String DUMMY_SAPI_URL = "https://placeholder.com/";

    public static final String ERROR = "error";
    public static final String THIRD_PARTY_NO_AD = "third_party_no_ad";
    public static final String DEFAULT_ERROR = "default_error";
    public static final String NOAD = "noad";

    /**
     * Keys looked up in a media item's custom info map; MediaItemNetworkUtil sends their values as
     * the ps and plid query parameters when they are non-empty.
     */
    public static final String KEY_VIDEO_SESSION_ID = "videoSessionId";
    public static final String KEY_PLAYER_SESSION_ID = "playerSessionId";

    // CUSTOM HEADER KEYS
    public static final String XAUTH_HEADER = "X-Auth-Header";
    public static final String LATENCY = "Latency";
    public static final String GEO_POSITION = "Geo-Position";
    public static final String COOKIE = "Cookie";
    public static final String USER_AGENT = "User-Agent";
}
