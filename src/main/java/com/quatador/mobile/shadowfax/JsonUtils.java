/*
 * Static helpers for the SDK: a shared Gson instance, SHA-1 and 64-bit FNV-1a hashing to lowercase
 * hex, and reading the primary cookie's value from the cookie provider. It also offers chained
 * JSONObject puts and extraction of a numeric errorCode from a JSON error body, which ErrorMapper
 * uses to tell specific 400 and 403 responses apart.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;

final class JsonUtils {

    private static final Gson gson;

    static {
        final GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    static Gson getGson() {
        return gson;
    }

    // hex-encoded sha-1 of the text, or the text itself if hashing fails
    static String sha1Hex(String text) {
        // digest returns null for null text or when SHA-1 or UTF-8 is unavailable, so null text
        // comes back as null.
        byte[] digest = digest(text, "SHA-1", "UTF-8");
        if (digest == null) {
            return text;
        }
        final Formatter formatter = new Formatter();
        // Each byte becomes two zero-padded lowercase hex digits, so a 20-byte SHA-1 digest gives
        // 40 characters; a negative byte is formatted as its unsigned value, e.g. -1 gives ff.
        for (byte b : digest) {
            formatter.format("%02x", b);
        }
        final String result = formatter.toString();
        formatter.close();
        return result;
    }

    static String getYid(final Context context) {
        String yid = null;
        final CookieResult cookieResult = CookieProviderFactory.getInstance(context).getCookieResult();
        // Returns null when the provider has no result or no primary cookie.
        if ((cookieResult != null) && (cookieResult.primaryCookie != null)) {
            yid = cookieResult.primaryCookie.getValue();
        }
        return yid;
    }

    /**
     * Retrieves the digest of the supplied message using the specified
     * algorithm and encoding.
     *
     * @param message   the message needed for generating the digest.
     * @param algorithm algorithm for creating the digest.
     * @param encoding  text encoding.
     * @return byte[] the digest.
     */
    private static byte[] digest(final String message, final String algorithm, final String encoding) {
        if (message == null) {
            return null;
        }
        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(message.getBytes(encoding));
            return digest.digest();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    // JSONObject Util
    static JSONObject putString(final JSONObject object, String key, String value) {
        // A JSONException is printed and swallowed, so the object comes back unchanged on failure;
        // returning it lets calls be chained.
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    static JSONObject putObject(final JSONObject object, String key, JSONObject value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    static JSONObject putArray(final JSONObject object, String key, JSONArray value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    static int getErrorCode(final String msg) {
        int errorCode = 0;
        try {
            final JSONObject jsonObject = new JSONObject(msg);
            // A body without an errorCode key, one that is not a JSON object, or one whose
            // errorCode is not a number all give 0, which callers treat as no specific code.
            if (!jsonObject.has("errorCode")) {
                return 0;
            }
            errorCode = jsonObject.getInt("errorCode");
        } catch (JSONException e) {
            // not parsable: no error code
        }
        return errorCode;
    }

    static String fnvHash(String input) {
        long hashVal = 0xcbf29ce484222325L; // FNV_OFFSET_BASIS
        for (int i = 0; i < input.length(); i++) {
            // FNV-1a order: XOR in each UTF-16 char, then multiply by the prime; the long multiply
            // wraps modulo 2^64, giving the 64-bit arithmetic the algorithm uses.
            hashVal ^= input.charAt(i);
            hashVal *= 0x100000001b3L; // FNV_PRIME
        }
        // %016x prints the long as unsigned hex zero-padded to 16 digits; an empty input returns
        // the offset basis itself.
        return String.format("%016x", hashVal);
    }
}
