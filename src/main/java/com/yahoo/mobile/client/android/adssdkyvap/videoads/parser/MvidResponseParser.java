package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the MVID JSON, {"videos":{"result":[{"id":..,"adResponse":..,"adBreaks":..}]}}, into
 * MvidParserObject. adBreaks is a JSON object text from the break's position in seconds to its ad
 * URL.
 */
public class MvidResponseParser {

    /** False when the text is not an MVID document; what was read until then is kept. */
    public boolean parseAdObject(String mvidResponse) {
        try {
            JSONObject video = new JSONObject(mvidResponse).getJSONObject("videos")
                    .getJSONArray("result").getJSONObject(0);
            MvidParserObject.setUuid(video.optString("id", ""));
            MvidParserObject.setAdResponse(video.optString("adResponse", ""));
            String adBreaks = video.optString("adBreaks", "");
            if (adBreaks.startsWith("{")) {
                JSONObject breaks = new JSONObject(adBreaks);
                for (Iterator<String> keys = breaks.keys(); keys.hasNext(); ) {
                    String position = keys.next();
                    MvidParserObject.adBreaks.put(Integer.parseInt(position), breaks.getString(position));
                }
            }
            return true;
        } catch (Exception e) {
            YLog.e("videoadsdk_", "MvidResponseParser:parseAdObject: " + e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
    }
}
