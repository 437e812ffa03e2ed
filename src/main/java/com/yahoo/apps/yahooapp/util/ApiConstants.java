/*
 * Holds string constants as mutable statics: an HMAC algorithm name and three header names. It
 * also renders byte arrays as lowercase hex text.
 */
package com.yahoo.apps.yahooapp.util;

import java.io.IOException;
import kotlin.collections.ArraysKt;

public final class ApiConstants {
    public final static ApiConstants instance;
    public static String HMAC_ALGORITHM;
    public static String AUTH_HEADER;
    public static String GEO_HEADER;
    public static String DEVICE_ID_HEADER;

    static {
        HMAC_ALGORITHM = "HmacSHA256";
        AUTH_HEADER = "X-MSAPP-Auth";
        GEO_HEADER = "Geo-Position";
        DEVICE_ID_HEADER = "DeviceID";
        instance = new ApiConstants();

        HMAC_ALGORITHM = "HmacSHA256";
        AUTH_HEADER = "X-MSAPP-Auth";
        GEO_HEADER = "Geo-Position";
        DEVICE_ID_HEADER = "DeviceID";
    }

    private ApiConstants() {}

    public static String toHexString(byte[] bytes) throws IOException {
        // Empty separator, prefix and postfix, and limit -1 (no limit, so "..." never appears),
        // with each byte mapped by ByteToHexFormatter; e.g. {10, (byte) 0xff} gives "0aff".
        return ((StringBuilder) ArraysKt.joinTo(bytes, new StringBuilder(), "", "", "", -1, "...", ByteToHexFormatter.INSTANCE)).toString();
    }
}
