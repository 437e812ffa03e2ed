package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import java.util.LinkedHashMap;

/**
 * What the SDK keeps from the last MVID response: the content's id, its ad network, its preroll
 * ad response and its ad breaks (position in seconds to the break's ad URL). Reset before each new response.
 */
public class MvidParserObject {

    public static LinkedHashMap<Integer, String> adBreaks = new LinkedHashMap<>();
    private static String uuid = "";
    private static String adNetwork = "";
    private static String adResponse = "";

    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String value) {
        uuid = value == null ? "" : value;
    }

    public static String getAdNetwork() {
        return adNetwork;
    }

    public static void setAdNetwork(String value) {
        adNetwork = value == null ? "" : value;
    }

    /** The preroll's ad response: a VAST document, or the URL of one. */
    public static String getAdResponse() {
        return adResponse;
    }

    public static void setAdResponse(String value) {
        adResponse = value == null ? "" : value;
    }

    public static void resetMvidParserObject() {
        uuid = "";
        adNetwork = "";
        adResponse = "";
        adBreaks = new LinkedHashMap<>();
    }
}
