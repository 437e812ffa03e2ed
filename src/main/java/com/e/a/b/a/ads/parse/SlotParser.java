/*
 * Turns one slot object into a Slot, or null when the slot is skipped, by reading its "aeg" array
 * of groups through GroupArrayGetter and DalviTraGroupParser. Returning null lets PodParser's
 * mapNotNull drop the slot, while JSON errors are rethrown and fail the whole response.
 */
package com.e.a.b.a.ads.parse;

import com.e.ads.pod.schema.Schema.Pod.Slot;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SlotParser extends Lambda<Slot> implements Function1<JSONObject, Slot> {
    final AdResponseParser parser;

    // Only PREROLL and BUMPER slots that carry ad engine groups are kept.
    @Override
    public final Slot invoke(JSONObject slot) {
        try {
            AdResponseParser responseParser = this.parser;
            Intrinsics.checkExpressionValueIsNotNull(slot, "it");
            // Checked before "type" is read, so a slot without groups may also lack a type without
            // causing an error.
            if (!slot.has("aeg")) {
                return null;
            }

            // A slot that has "aeg" but no "type" throws here.
            String type = slot.getString("type");
            if (Intrinsics.areEqual("PREROLL", type) || Intrinsics.areEqual("BUMPER", type)) {
                JSONArray groupsData = slot.getJSONArray("aeg");
                Intrinsics.checkExpressionValueIsNotNull(groupsData, "slot.getJSONArray(\"aeg\")");
                // Groups are kept even when they contain no items, so a kept slot can hold empty
                // groups.
                List dalviTraGroups = SequencesKt.toList(SequencesKt.mapNotNull(JsonExtensionsKt.asIterable(groupsData, (Function2) GroupArrayGetter.INSTANCE), (Function1) new DalviTraGroupParser(responseParser)));
                // txid and slot name are required only for PREROLL and BUMPER slots, because other
                // types return before these reads.
                String txid = slot.getString("txid");
                Intrinsics.checkExpressionValueIsNotNull(txid, "slot.getString(\"txid\")");
                String slotName = slot.getString("slot");
                Intrinsics.checkExpressionValueIsNotNull(slotName, "slot.getString(\"slot\")");
                return new Slot(dalviTraGroups, txid, type, slotName);
            }

            return null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    SlotParser(AdResponseParser parser) {
        super(1);
        this.parser = parser;
    }

    // Lets checked exceptions from the JSON accessors reach the caller unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
