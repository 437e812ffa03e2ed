/*
 * The contract for turning scene JSON into a LightList. LightSceneDecoder implements it.
 */
package com.mellabex.arsdk.state;

import org.json.JSONException;
import org.json.JSONObject;

public interface SceneDecoder {

    LightList decode(JSONObject content) throws JSONException;
}
