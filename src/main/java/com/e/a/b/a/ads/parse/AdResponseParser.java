/*
 * Parses an ad response JSON string into a Result and turns any JSONException into a PARSING
 * failure instead of throwing. The top-level fields pid, bcid, slot, version and schema.pods are
 * required, while vid, expn, bckt and sid are optional. Pods are read through PodJsonGetter and
 * PodParser, which hand slots to SlotParser, groups to DalviTraGroupParser and items to
 * DalviTraItemParser. The nested parsers rethrow JSON errors unchecked, so a bad field deep in one
 * item ends in the catch below and fails the whole response.
 */
package com.e.a.b.a.ads.parse;

import com.e.ads.pod.schema.Result;
import com.e.ads.pod.schema.Schema;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Function1 lets callers pass the parser wherever a String-to-Result function is
 * expected, and invoke simply delegates.
 */
public final class AdResponseParser implements Function1<String, Result> {
    @Override
    public final Result invoke(String json) {
        return this.parseAdResponse(json);
    }

    private Result parseAdResponse(String json) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Result result;
        try {
            JSONObject root = new JSONObject(json);
            String pid = root.getString("pid");
            Intrinsics.checkExpressionValueIsNotNull(pid, "getString(\"pid\")");
            String bcid = root.getString("bcid");
            Intrinsics.checkExpressionValueIsNotNull(bcid, "getString(\"bcid\")");
            String vid = JsonExtensionsKt.optString(root, "vid");
            String slot = root.getString("slot");
            Intrinsics.checkExpressionValueIsNotNull(slot, "getString(\"slot\")");
            String expn = JsonExtensionsKt.optString(root, "expn");
            String bckt = JsonExtensionsKt.optString(root, "bckt");
            JSONObject schemaJson = root.getJSONObject("schema");
            Intrinsics.checkExpressionValueIsNotNull(schemaJson, "getJSONObject(\"schema\")");
            JSONArray podsData = schemaJson.getJSONArray("pods");
            Intrinsics.checkExpressionValueIsNotNull(podsData, "schema.getJSONArray(\"pods\")");
            // The pod sequence is lazy, so toList forces every nested parse to run inside this
            // try. Pods for which PodParser returns null are dropped by mapNotNull. An empty list
            // is still wrapped in a Schema.
            List pods = CollectionsKt.toList((Iterable) SequencesKt.toList(SequencesKt.mapNotNull(JsonExtensionsKt.asIterable(podsData, (Function2) PodJsonGetter.INSTANCE), (Function1) new PodParser(this))));
            Schema schema = new Schema(pods);
            String version = root.getString("version");
            Intrinsics.checkExpressionValueIsNotNull(version, "getString(\"version\")");
            String sid = JsonExtensionsKt.optString(root, "sid");
            // A missing session id is replaced by a random one.
            if (sid == null) {
                sid = UUID.randomUUID().toString();
                Intrinsics.checkExpressionValueIsNotNull(sid, "UUID.randomUUID().toString()");
            }
            result = new Result.Success(pid, bcid, vid, slot, expn, bckt, schema, version, sid);
        } catch (JSONException e) {
            // Only JSONException is mapped to a failure. Any other exception from the nested
            // parsers propagates to the caller.
            result = new Result.Failure(Result.Failure.FailureReason.PARSING);
        }

        return result;
    }
}
