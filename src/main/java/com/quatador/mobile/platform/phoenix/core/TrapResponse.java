/*
 * Parses a trap response: the "response" object must hold a "traps" array whose elements each have
 * a "type" and a "handler" object with a "handlerUrl"; any missing required field throws
 * JSONException. It also works out when to check next, and keeps the original JSON so toString
 * returns it.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrapResponse {
    static final long oneHourMillis = TimeUnit.HOURS.toMillis(1);
    private static final long defaultIntervalMillis = TimeUnit.HOURS.toMillis(24);

    List<Trap> traps;
    Date nextCheckTime;
    private JSONObject json;

    static TrapResponse parse(String jstr) throws JSONException {
        JSONObject json = new JSONObject(jstr);
        return new TrapResponse(json);
    }

    private TrapResponse(JSONObject obj) throws JSONException {
        json = obj;
        // obj now points at the inner object, while json keeps the whole document.
        obj = obj.getJSONObject("response");
        JSONArray array = obj.getJSONArray("traps");
        int linksLength = array.length();
        traps = new ArrayList<>(linksLength);
        for (int i = 0; i < linksLength; i++) {
            JSONObject trapObj = array.getJSONObject(i);
            traps.add(new Trap(trapObj));
        }

        // The timestamp is in seconds; if it is missing, not an int, or zero, the next check is 24
        // hours from now. Example: 1000 becomes a Date at 1,000,000 milliseconds.
        long nextCheckTimestamp = 0;
        try {
            nextCheckTimestamp = obj.getInt("nextCheckTimestamp");
        } catch (JSONException e) {
            // consider it as missing field
        }
        nextCheckTime = nextCheckTimestamp == 0 ?
                new Date(System.currentTimeMillis() + defaultIntervalMillis) :
                new Date(nextCheckTimestamp * 1000);
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    static final class Trap {
        private String type;
        String handlerUrl;

        Trap(JSONObject obj) throws JSONException {
            type = obj.getString("type");
            // The handler object is required; a trap without it fails the whole parse.
            obj = obj.getJSONObject("handler");
            handlerUrl = obj.getString("handlerUrl");
        }
    }
}
