/*
 * Turns one pod object into a Pod, or null when the pod should be skipped, by filtering on its
 * flags and type and then parsing its slots with SlotParser. Returning null lets the caller's
 * mapNotNull drop the pod, while JSON errors are rethrown and fail the whole response.
 */
package com.e.a.b.a.ads.parse;

import com.e.ads.pod.schema.Schema.Pod;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PodParser extends Lambda<Pod> implements Function1<JSONObject, Pod> {
    final AdResponseParser parser;

    // Only calculated PREROLL pods with at least one usable slot are kept.
    @Override
    public final Pod invoke(JSONObject pod) {
        try {
            AdResponseParser responseParser = this.parser;
            Intrinsics.checkExpressionValueIsNotNull(pod, "it");
            // The checks short-circuit left to right. A pod without slots, or with calculated
            // absent or false, is skipped before "type" is read, so only such pods may lack it. A
            // calculated pod with slots but no "type" throws.
            if (pod.has("slots") && pod.has("calculated") && pod.getBoolean("calculated") && Intrinsics.areEqual(pod.getString("type"), "PREROLL")) {
                JSONArray slotsData = pod.getJSONArray("slots");
                Intrinsics.checkExpressionValueIsNotNull(slotsData, "pod.getJSONArray(\"slots\")");
                // Slots for which SlotParser returns null are removed here, so this list holds
                // only usable slots.
                List slots = CollectionsKt.toList((Iterable) SequencesKt.toList(SequencesKt.mapNotNull(JsonExtensionsKt.asIterable(slotsData, (Function2) SlotJsonGetter.INSTANCE), (Function1) new SlotParser(responseParser))));
                // If every slot was filtered out, the pod is dropped rather than kept empty.
                if (slots.isEmpty()) {
                    return null;
                }

                // The id is read only for pods that survive filtering, so a skipped pod without an
                // id does not fail the parse.
                String id = pod.getString("id");
                Intrinsics.checkExpressionValueIsNotNull(id, "pod.getString(\"id\")");
                return new Pod(id, slots);
            }

            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    PodParser(AdResponseParser parser) {
        super(1);
        this.parser = parser;
    }

    // Lets checked exceptions from the JSON accessors reach the caller unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
