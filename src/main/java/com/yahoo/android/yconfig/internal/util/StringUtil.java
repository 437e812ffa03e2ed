/*
 * Static string helpers: a null-or-empty test used as a guard by the other two methods, pulling
 * the last l= or L= value out of an ampersand-separated cookie string, and a lowercase hex SHA-1
 * of UTF-8 text.
 */
package com.yahoo.android.yconfig.internal.util;

import java.security.MessageDigest;

public final class StringUtil {

    static char[] HEX_DIGITS = {'0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    /**
     * Returns true if the input String is null or ""
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Example: l=en-US&optOut=0&lAc=0&lagInfo=0&page=1&terms=0' returns en-US
     *          l=' returns ''
     *          l=bad_luck&l=win_free_bike returns win_free_bike
     */
    public static String extractLValue(String lCookie) {
        if (isNullOrEmpty(lCookie)) {
            return "";
        }

        String lValue = "";

        String[] items = lCookie.split("&");
        for (String item : items) {
            // Later matches overwrite earlier ones, so the last l= item wins; an item of just "l="
            // yields "".
            if ((item.startsWith("l=") || item.startsWith("L=")) && item.length() >= 2) {
                lValue = item.substring(2);
            }
        }

        return lValue;
    }

    public static String sha1Hex(String str) {
        if (isNullOrEmpty(str)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // use utf-8
            byte[] bytes = str.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            byte[] sha1hash = digest.digest();

            // toHexString
            StringBuilder ret = new StringBuilder();
            for (byte value : sha1hash) {
                // Each byte becomes two hex characters, high nibble first; the 0xf mask drops the
                // sign bits from the shift, so byte -1 gives "ff".
                ret.append(HEX_DIGITS[(value >> 4) & 0xf]);
                ret.append(HEX_DIGITS[value & 0xf]);
            }
            return ret.toString();

        } catch (Exception e) {
            // Any failure returns "", the same result as null or empty input.
            return "";
        }
    }


}
