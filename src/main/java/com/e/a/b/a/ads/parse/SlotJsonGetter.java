/*
 * Index accessor handed to asIterable so the elements of a pod's "slots" array can be walked as
 * JSONObjects for SlotParser.
 */
package com.e.a.b.a.ads.parse;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONObject;

final class SlotJsonGetter extends Lambda<JSONObject> implements Function2<JSONArray, Integer, JSONObject> {
    /**
     * Holds no state, so the single shared instance serves every call.
     */
    public static final SlotJsonGetter INSTANCE = new SlotJsonGetter();

    @Override
    public final JSONObject invoke(JSONArray js, Integer i) {
        try {
            Intrinsics.checkParameterIsNotNull(js, "js");
            // Throws JSONException when element i is not an object. That exception is rethrown
            // unchanged and fails the whole parse.
            return js.getJSONObject(i);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    SlotJsonGetter() {
        // Arity 2 matches the two arguments of invoke, the array and the index.
        super(2);
    }

    // Lets checked exceptions from the JSON accessors reach the caller unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
