/*
 * Turns the commands sent over the cast channel into JSON strings. Each formatter picks a command
 * name. The two load formatters first build a data object through loadData, and command then wraps
 * the name and data into the final text. Live and on-demand loads differ only in the live flag and
 * in the optional start position.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON commands of the cast receiver's custom channel: {"command": name} with the
 * command's parameters under "data".
 */
class MessageFormatter {

    String formatJSONForDebug() {
        return command("debug", null);
    }

    String formatJSONForPause() {
        return command("pause", null);
    }

    String formatJSONForPlay() {
        return command("play", null);
    }

    String formatJSONForQueryStatus() {
        return command("queryStatus", null);
    }

    String formatJSONForLiveRequestCastWithUUID(boolean autoplay, String uuid, String type, String siteId,
                                                String region, String lang, boolean closedCaptionsOn) {
        // Live loads pass a null start position, so their data never has a start_pos key.
        return command("load", loadData(autoplay, uuid, type, siteId, region, lang, closedCaptionsOn, true, null));
    }

    String formatJSONForVODRequestCastWithUUID(boolean autoplay, String uuid, String type, String siteId,
                                               String region, String lang, String startPosition,
                                               boolean closedCaptionsOn) {
        return command("load", loadData(autoplay, uuid, type, siteId, region, lang, closedCaptionsOn, false, startPosition));
    }

    private JSONObject loadData(boolean autoplay, String uuid, String type, String siteId, String region,
                                String lang, boolean closedCaptionsOn, boolean live, String startPosition) {
        JSONObject data = new JSONObject();
        try {
            // cc_state is sent as a number, not a boolean: closed captions on gives "cc_state":1,
            // off gives "cc_state":0.
            data.put("autoplay", autoplay)
                    .put("uuid", uuid)
                    .put("type", type)
                    .put("site_id", siteId)
                    .put("region", region)
                    .put("lang", lang)
                    .put("cc_state", closedCaptionsOn ? 1 : 0)
                    .put("live", live);
            // A null start position leaves the key out rather than sending a null value.
            if (startPosition != null) {
                data.put("start_pos", startPosition);
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and callers need no try block.
            throw new IllegalStateException(e);
        }
        return data;
    }

    private String command(String name, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("command", name);
            // Commands without parameters, such as play, produce only {"command":"play"}, with no
            // data key.
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
