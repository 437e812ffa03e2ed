/*
 * Turns one behavior JSON object into an ActionRule. parseBehavior reads the uid, action names,
 * trigger types, trigger node names, radius, repeat cycle index and cleanup chain, then hands the
 * nested "conditions" array to ConditionsParser. Each condition string becomes an
 * ActionManagerSetState through StateRefDecoder. Missing lists come back empty rather than null.
 * Both parsing entry points are static, so no decoder instance is needed to call them.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BehaviorDecoder {
    public static final ConditionsParser parser = new ConditionsParser((byte) 0);

    /**
     * The owning experience decoder, set in the constructor; the static parseBehavior does not
     * read it.
     */
    private final DefaultExperienceDecoder decoder;

    /**
     * Every key is read with an opt or nullable accessor, so absent keys give defaults instead of
     * exceptions: empty lists, a radius of -1.0, a repeat cycle index of -1 and a null cleanup
     * chain.
     */
    public static ActionRule parseBehavior(JSONObject jSONObject) {
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        String uid = jSONObject.optString("uid");
        Intrinsics.checkExpressionValueIsNotNull(uid, "jsonObject.optString(\"uid\")");
        List<String> actions = JsonExtensionsKt.stringCollection(jSONObject, "actions");
        // A missing "actions" list becomes an empty list, so ActionRule gets a list here in every
        // case.
        List actionList = actions == null ? (List) EmptyList.INSTANCE : actions;
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull("triggered_by", "key");
        JSONArray triggerArray = jSONObject.optJSONArray("triggered_by");
        List triggers = null;
        if (triggerArray != null) {
            // Walks indices 0 until length and maps each name to a TriggerType; for ["tap",
            // "swipe", "creation"] the result is [TAP, CREATION].
            Iterable<Integer> iterable = (Iterable) RangesKt.until(0, triggerArray.length());
            Collection collection = new ArrayList();
            Iterator<Integer> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                String triggerName = JsonExtensionsKt.nullableString(triggerArray, ((IntIterator) iterator).nextInt());
                TriggerType triggerType;
                if (triggerName != null) {
                    switch (triggerName) {
                        case "proximity_enter":
                            triggerType = TriggerType.PROXIMITY_ENTER;
                            break;
                        case "previous":
                            triggerType = TriggerType.PREVIOUS;
                            break;
                        case "proximity_exit":
                            triggerType = TriggerType.PROXIMITY_EXIT;
                            break;
                        case "tap":
                            triggerType = TriggerType.TAP;
                            break;
                        case "state_update":
                            triggerType = TriggerType.STATE_UPDATE;
                            break;
                        case "placement":
                            triggerType = TriggerType.PLACEMENT;
                            break;
                        case "creation":
                            triggerType = TriggerType.CREATION;
                            break;
                        default:
                            triggerType = null;
                            break;
                    }
                } else {
                    triggerType = null;
                }
                // Unknown trigger names are skipped.
                if (triggerType != null) {
                    collection.add(triggerType);
                }
            }
            triggers = (List) collection;
        }
        // No "triggered_by" array gives an empty trigger list, the same result as an array whose
        // names are all unknown.
        List triggerList = triggers == null ? (List) EmptyList.INSTANCE : triggers;
        List<String> nodes = JsonExtensionsKt.stringCollection(jSONObject, "trigger_nodes");
        List triggerNodes = nodes == null ? (List) EmptyList.INSTANCE : nodes;
        // -1.0 and -1 are used when the keys are absent or hold a value that is not a number.
        double radius = jSONObject.optDouble("radius", -1.0);
        int repeatCycleIndex = jSONObject.optInt("repeat_cycle_index", -1);
        String cleanupActionChain = JsonExtensionsKt.nullableString(jSONObject, "cleanup_action_chain");
        List<List<ActionManagerSetState>> conditions = ConditionsParser.parseConditions(jSONObject);
        return new ActionRule(uid, actionList, triggerList, triggerNodes, radius, repeatCycleIndex, cleanupActionChain, conditions);
    }

    public BehaviorDecoder(DefaultExperienceDecoder defaultExperienceDecoder) {
        Intrinsics.checkParameterIsNotNull(defaultExperienceDecoder, "decoder");
        this.decoder = defaultExperienceDecoder;
    }

    /**
     * Holds the static condition parser; the byte constructor only reaches the private one and
     * ignores its argument.
     */
    public static final class ConditionsParser {
        private ConditionsParser() {
        }

        public ConditionsParser(byte b) {
            this();
        }

        /**
         * Reads "conditions" as an array of arrays of state reference strings and returns one list
         * per inner array, in order. Outer entries that are not arrays are skipped, and a missing
         * key gives an empty list. For [["a", "!b"], ["c"]] the result is [[(a, true), (b,
         * false)], [(c, true)]].
         */
        public static List<List<ActionManagerSetState>> parseConditions(JSONObject jSONObject) {
            Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
            List arrayList = new ArrayList();
            JSONArray optJSONArray = jSONObject.optJSONArray("conditions");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONArray optJSONArray2 = optJSONArray.optJSONArray(i);
                    if (optJSONArray2 != null) {
                        List arrayList2 = new ArrayList();
                        int length2 = optJSONArray2.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            String optString = optJSONArray2.optString(i2);
                            if (optString != null) {
                                arrayList2.add(StateRefDecoder.StateRefParser.parseStateRef(optString));
                            }
                        }
                        // An inner array is added even when it is empty, so the result has one
                        // entry for each inner array found.
                        arrayList.add(CollectionsKt.toList(arrayList2));
                    }
                }
            }
            return (List) CollectionsKt.toList(arrayList);
        }
    }
}
