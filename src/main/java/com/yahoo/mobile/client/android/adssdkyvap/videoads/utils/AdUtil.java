/*
 * Static helpers for the ad SDK. They turn an ad object's tracking URL lists into new or null-safe
 * lists, cut the first ad out of a VAST XML string, pull the host out of a URL and percent-encode
 * a fixed set of characters. They are stateless except resetAll, which clears the shared ad store
 * and resets the static mid-roll counters that the multiple-ad parser uses to pick store slots.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AdUtil {

    /**
     * Builds a new list of error tracking URLs, replacing each "[ERRORCODE]" placeholder with the
     * VAST code that the error type's code maps to. The list is empty when the ad, its error list
     * or the error type is null.
     */
    public static LinkedList<String> errorBeaconswithEob(AdObject currentAdObject, Constants.ErrorTypes
            errorType) {

        LinkedList<String> pixelBeaconsList = new LinkedList<>();
        LinkedList<String> beacons = null;

        if (currentAdObject != null)  {
            beacons = currentAdObject.getError();
        }

        if (errorType != null) {

            // Add beacons with resetting the error code placeholder to actual value.
            if (beacons != null && !beacons.isEmpty()) {
                for (String beacon : beacons) {
                    // Reset the error code place holder
                    beacon = beacon.replace("[ERRORCODE]", Integer.toString(Constants.VASTErrorMapping.getVASTCode
                            (errorType.getCode())));
                    pixelBeaconsList.add(beacon);
                }
            }

        }

        return pixelBeaconsList;
    }

    /**
     * Copies the ad's impression URLs into a new list without altering them, so callers can edit
     * the result without touching the ad object. A null ad or a missing impression list gives an
     * empty list.
     */
    public static LinkedList<String> updateCscBeaconWithUUID(AdObject currentAdObject) {

        LinkedList<String> updatedbeaconList = new LinkedList<>();
        LinkedList<String> beacons = null;

        if (currentAdObject != null) {
            beacons = currentAdObject.getImpression();
        }

        if (beacons != null && !beacons.isEmpty()) {
            for (String cscBeaconPixel : beacons) {
                updatedbeaconList.add(cscBeaconPixel);
            }
        }

        return updatedbeaconList;
    }

    /*
    * Given an adObject and a beacon type, this function will return a list of the
    * available beacons if it exists, or else an empty list as a placeholder.
    */
    public static LinkedList<String> getBeacons(HashMap<String, LinkedList<String>> adObject, String beaconType) {
        // A missing type gives an empty list, but a key that is present with a null value still
        // returns null. A found list is the map's own list, so changes to it show up in the map.
        if (adObject != null && adObject.containsKey(beaconType)) {
            return adObject.get(beaconType);
        }

        return new LinkedList<String>();
    }

    /*
    * Given the beacons from an AdObject, this function will return a list of the
    * available beacons if it exists, or else an empty list as a placeholder.
    */
    public static LinkedList<String> getBeacons(LinkedList<String> beacons) {
        if (beacons == null) {
            return new LinkedList<String>();
        }
        return beacons;
    }

    public static String domainParser(String url) {
        //Parsing the domain name
        String domain = "";
        if (url == null || "".equals(url)) {
            return domain;
        }
        try {
            int start = url.indexOf("://") + 3;
            int end = 0;
            domain = url.substring(start);
            end = domain.indexOf("/");
            if (end == -1) {
                end = domain.length();
            }
            domain = domain.substring(0, end);
        } catch (Exception e) {
            domain = "ErrorInParsing";
            YLog.e("videoadsdk_", "VastXMLResponseParser:domainParser: domain parsing has an exception for redirectUrl:"
                    + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return domain;
    }

    /*
 * Captures only the first <Ad> block of the input xml and appends the closing tags
 * required for a minimal VAST XML.
 *
 * */
    public static String extractFirstAd(String raw_xml){
        // Both markers must be present, otherwise "" is returned. For "<?xml?><VAST><Ad
        // id="1">x</Ad><Ad id="2">y</Ad></VAST>" the cut runs from "<VAST" up to just before the
        // first "</Ad>", and the appended tags give "<VAST><Ad id="1">x</Ad></VAST>".
        if( raw_xml.indexOf("</Ad>") == -1 || raw_xml.indexOf("<VAST") == -1 ) return "";
        String extracted_Ad = raw_xml.substring(raw_xml.indexOf("<VAST"),raw_xml.indexOf("</Ad>"));
        return new StringBuffer().append(extracted_Ad).append("</Ad></VAST>").toString();
    }

    public static void resetAll(){
        MvidParserObject.resetMvidParserObject();
        AdStore.purgeAdStore();
        VideoAdsSDK.hasTimeOutOccured = false;
        // Both mid-roll counters restart at 1, the first slot number the multiple-ad parser stores
        // under.
        VideoAdsSDK.midRollCallCount = VideoAdsSDK.backGroundMidRollCallCount = 1;
    }

    /**
     * Encodes the given ad's redirect URL, so the ad must not be null.
     */
    public static String selectiveEncode(AdObject osiAsset) {
        return selectiveEncode(osiAsset.getRedirectUrl());
    }

    /**
     * Percent-encodes ten characters that may not appear raw in a URL. "%" itself is left alone,
     * so escapes already present survive. Each replacement only adds "%" and hex digits, none of
     * which are in the set, so the order of replacements does not matter; "a b|c" becomes
     * "a%20b%7Cc". Null or empty input returns null.
     */
    public static String selectiveEncode(String toEncode) {
        if (!TextUtils.isEmpty(toEncode)) {
            toEncode = toEncode.replace("|", "%7C");
            toEncode = toEncode.replace("\"", "%22");
            toEncode = toEncode.replace("<", "%3C");
            toEncode = toEncode.replace(">", "%3E");
            toEncode = toEncode.replace("#", "%23");
            toEncode = toEncode.replace("{", "%7B");
            toEncode = toEncode.replace("}", "%7D");
            toEncode = toEncode.replace("[", "%5B");
            toEncode = toEncode.replace("]", "%5D");
            toEncode = toEncode.replace(" ", "%20");
            return toEncode;
        }

        return null;
    }


    /**
     * Applies the same copy rule as the impression helper to a second impression list of the ad,
     * returning an empty list when the ad or the list is null.
     */
    public static List<String> getGeminiImpressionBeacons(AdObject adObj) {
        List<String> beaconList = new LinkedList<>();
        List<String> beacons = null;

        if (adObj != null) {
            beacons = adObj.getGeminiImpression();
        }

        if (beacons != null && !beacons.isEmpty()) {
            for (String cscBeaconPixel : beacons) {
                beaconList.add(cscBeaconPixel);
            }
        }

        return beaconList;
    }
}
