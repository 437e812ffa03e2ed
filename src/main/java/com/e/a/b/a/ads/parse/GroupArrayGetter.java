/*
 * Index accessor handed to asIterable so the elements of an "aeg" array can be walked as nested
 * JSONArrays, one group each.
 */
package com.e.a.b.a.ads.parse;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;

final class GroupArrayGetter extends Lambda<JSONArray> implements Function2<JSONArray, Integer, JSONArray> {
    /**
     * Holds no state, so the single shared instance serves every call.
     */
    public static final GroupArrayGetter INSTANCE = new GroupArrayGetter();

    @Override
    public final JSONArray invoke(JSONArray js, Integer i) {
        try {
            Intrinsics.checkParameterIsNotNull(js, "js");
            // Throws JSONException when element i is not an array. That exception is rethrown
            // unchanged and fails the whole parse.
            return js.getJSONArray(i);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    GroupArrayGetter() {
        // Arity 2 matches the two arguments of invoke, the array and the index.
        super(2);
    }

    // Lets checked exceptions from the JSON accessors reach the caller unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
