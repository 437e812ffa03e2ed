/*
 * Reads the "set_states" string array of a JSON object into ActionManagerSetState entries through
 * StateRefDecoder, and gives an empty list when the array is absent.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StateDecoder {
    final DefaultExperienceDecoder decoder;

    public StateDecoder(DefaultExperienceDecoder defaultExperienceDecoder) {
        Intrinsics.checkParameterIsNotNull(defaultExperienceDecoder, "decoder");
        this.decoder = defaultExperienceDecoder;
    }

    /**
     * Keeps array order: ["lit", "!open"] yields (lit, true) and then (open, false).
     */
    static List<ActionManagerSetState> parseSetStates(JSONObject jSONObject) {
        List arrayList = new ArrayList();
        JSONArray optJSONArray = jSONObject.optJSONArray("set_states");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                String optString = optJSONArray.optString(i);
                if (optString != null) {
                    arrayList.add(StateRefDecoder.StateRefParser.parseStateRef(optString));
                }
            }
        }
        return (List) CollectionsKt.toList(arrayList);
    }
}
