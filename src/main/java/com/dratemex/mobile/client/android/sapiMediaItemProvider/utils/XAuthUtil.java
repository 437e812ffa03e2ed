/*
 * Builds the values for the signed request headers: an HMAC-SHA1 signature over the request's uuid
 * plus a fresh nonce and timestamp, and a URL-encoded geo position string. The signing key and
 * version come from a properties resource, loaded on first use and cached in a static field. The
 * device type comes from the config singleton. The interceptor calls getXAuthHeader and
 * constructGeoPositionValue for each qualifying request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.R;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XAuthUtil {

    private static final String TAG = "XAuthUtil";
    private static final String CHARSET_UTF8 = "UTF-8";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static final String XAUTH_VERSION = "YVideoAPIXAuthVersion";
    private static final String XAUTH_KEY = "YVideoAPIXAuthKey";
    private static Properties yVideoApiKeys;

    public static String calculateHMAC(String data, String key) throws SignatureException {
        String result;
        try {
            // Key and data are both UTF-8 encoded, and the raw 20-byte digest is Base64 encoded
            // without line breaks. Any failure, including a null key, surfaces as
            // SignatureException.
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(CHARSET_UTF8), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_UTF8));

            result = Base64.encodeToString(rawHmac, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    public static synchronized Properties getXAuthAPIProperties(SapiMediaItemProviderConfig config) {
        // The lazy load is synchronized: the first caller reads the resource, and each later
        // caller gets the same Properties object.
        if (yVideoApiKeys != null) {
            return yVideoApiKeys;
        }
        InputStream inputStream = null;
        try {
            yVideoApiKeys = new Properties();
            inputStream = config.getContext().getResources().openRawResource(R.raw.yvideo_api_key);
            yVideoApiKeys.load(inputStream);

        } catch (FileNotFoundException fe) {
            Log.e(TAG, "raw/yvideo_api_key.properties file not found", fe);
        } catch (IOException ie) {
            Log.e(TAG, "IO Exception on reading raw/yvideo_api_key.properties", ie);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ce) {
                    Log.e(TAG, "IO Exception on closing raw/yvideo_api_key.properties", ce);
                }
            }
        }
        return yVideoApiKeys;
    }

    public static String constructGeoPositionValue(Location location) {


        // The format is latitude;longitude epu=accuracy, then form-encoded. For example, 37.5,
        // -122.1 with accuracy 10.0 gives "37.5;-122.1 epu=10.0", which encodes to
        // "37.5%3B-122.1+epu%3D10.0". Returns null if encoding fails.
        StringBuilder geoPositionBuilder = new StringBuilder().append(location.getLatitude()).append(";").append(location.getLongitude())
                .append(" epu=").append(location.getAccuracy());
        String geoPositionString = null;
        try {
            geoPositionString = URLEncoder.encode(geoPositionBuilder.toString(), CHARSET_UTF8);
        }catch (UnsupportedEncodingException unsupportedEncodingException) {
            Log.e(TAG, "Error encoding Geo-Position", unsupportedEncodingException);
        }

        return geoPositionString;
    }

    public static String getXAuthHeader(String uuid) {
        if(TextUtils.isEmpty(uuid))
            return null;

        // The nonce and timestamp are generated once and reused in both the signed string and the
        // header, so the two always agree.
        String randomNonce = UUID.randomUUID().toString();
        String timestamp = Long.toString(System.currentTimeMillis());

        // The signed string lists dev_id, nonce, ts, uuid and v in alphabetical order. The uuid is
        // signed but not repeated in the header.
        String signature = String.format("dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s", getSapiConfig().getDevType(), randomNonce, timestamp,
                uuid, getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_VERSION));

        String encodedSignature = null;
        String encodedDevId = null;
        try {
            encodedSignature = URLEncoder.encode(calculateHMAC(signature, getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_KEY)), CHARSET_UTF8);
            encodedDevId = URLEncoder.encode(getSapiConfig().getDevType(), CHARSET_UTF8);
        } catch (SignatureException sie) {
            Log.e(TAG, "Exception on generating HMAC signature", sie);
            return null;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Log.e(TAG, "Error encoding signature", unsupportedEncodingException);
            return null;
        }

        String headerKey = "dev_id=" + encodedDevId + ", ts=" + timestamp + ", nonce=" + randomNonce + ", v=" +
                getXAuthAPIProperties(getSapiConfig()).getProperty(XAUTH_VERSION) + ", signature=" + encodedSignature;
        return headerKey;
    }

    /**
     * Reads the config singleton, not the interceptor's own config instance.
     */
    private static SapiMediaItemProviderConfig getSapiConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

}
