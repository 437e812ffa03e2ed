/*
 * Helpers for org.json. asIterable wraps a JSONArray as a lazy Sequence whose elements come from a
 * chooser called with the array and each index. optString returns a key's string value, or null
 * when the key is absent.
 */
package com.e.a.b.a.ads.parse;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonExtensionsKt {
  public static final <T> Sequence<T> asIterable(JSONArray receiver$0,
      Function2<? super JSONArray, ? super Integer, ? extends T> chooser) {
    Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
    Intrinsics.checkParameterIsNotNull(chooser, "chooser");
    // Nothing is read here; the chooser runs only while the sequence is being iterated.
    return (Sequence) new JsonArrayIterable(receiver$0, chooser);
  }

  public static final String optString(JSONObject receiver$0, String key) throws JSONException {
    Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
    Intrinsics.checkParameterIsNotNull(key, "key");
    String result;
    // An absent key gives null rather than reaching getString, which would throw JSONException for
    // a missing key.
    if (receiver$0.has(key)) {
      result = receiver$0.getString(key);
      return result;
    }
    result = null;
    return result;
  }
}
