/*
 * Decodes tween entries into ActionModifier objects. parseTweens walks the array under the given
 * key and maps each entry's property name to a NodeProperty. parseTweenValues then reads the
 * entry's "values" object in a shape set by that property: three colors for PlayPauseShader, or a
 * final and an optional initial number for any other property. A missing array gives an empty
 * list, but a missing "values" object or an entry that is not an object throws JSONException.
 */
package com.mellabex.arsdk.state;

import android.graphics.Color;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DoubleCompanionObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TweenDecoder {
    public TweenDecoder() {
    }

    /**
     * Keeps array order and produces one modifier per entry; uid and node_name fall back to
     * optString defaults when absent.
     */
    public static List<ActionModifier> parseTweens(JSONObject jSONObject, String str) throws JSONException {
        NodeProperty nodeProperty;
        Intrinsics.checkParameterIsNotNull(jSONObject, "jsonObject");
        Intrinsics.checkParameterIsNotNull(str, "key");
        JSONArray optJSONArray2 = jSONObject.optJSONArray(str);
        if (optJSONArray2 == null) {
            return (List) EmptyList.INSTANCE;
        }
        Iterable<Integer> iterable = (Iterable) RangesKt.until(0, optJSONArray2.length());
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator<Integer> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            JSONObject jSONObject2 = optJSONArray2.getJSONObject(((IntIterator) iterator).nextInt());
            Intrinsics.checkExpressionValueIsNotNull(jSONObject2, "getJSONObject(it)");
            JSONObject jSONObject3 = jSONObject2;
            String property = JsonExtensionsKt.nullableString(jSONObject3, "property");
            if (property != null) {
                // Unknown or missing property names map to IsPaused, the same as an explicit
                // "isPaused", so those entries still decode.
                switch (property) {
                    case "playPauseShader":
                        nodeProperty = NodeProperty.PlayPauseShader;
                        break;
                    case "opacity":
                        nodeProperty = NodeProperty.Opacity;
                        break;
                    case "isHidden":
                        nodeProperty = NodeProperty.IsHidden;
                        break;
                    case "isPaused":
                        nodeProperty = NodeProperty.IsPaused;
                        break;
                    default:
                        nodeProperty = NodeProperty.IsPaused;
                        break;
                }
            } else {
                nodeProperty = NodeProperty.IsPaused;
            }
            String optString = jSONObject3.optString("uid");
            Intrinsics.checkExpressionValueIsNotNull(optString, "it.optString(\"uid\")");
            String nodeName = jSONObject3.optString("node_name");
            Intrinsics.checkExpressionValueIsNotNull(nodeName, "it.optString(\"node_name\")");
            String optNullableString = JsonExtensionsKt.nullableString(jSONObject3, "shaderProperty");
            ObjectPair parseTweenValues = parseTweenValues(jSONObject3, "values", nodeProperty);
            // A missing or non-numeric duration becomes null.
            double durationValue = jSONObject3.optDouble("duration", DoubleCompanionObject.INSTANCE.getNaN());
            // With {"duration": 0.5} the modifier gets 0.5; without the key it gets null rather
            // than NaN.
            Double duration = Double.isNaN(durationValue) ? null : Double.valueOf(durationValue);
            arrayList.add(new ActionModifier(optString, nodeName, nodeProperty, optNullableString, parseTweenValues, duration));
        }
        return (List) arrayList;
    }

    /**
     * Returns the final value in the first slot and the initial value in the second; getJSONObject
     * makes "values" required.
     */
    private static ObjectPair parseTweenValues(JSONObject jSONObject, String str, NodeProperty nodeProperty) throws JSONException {
        JSONObject jSONObject2 = jSONObject.getJSONObject(str);
        Double initial = null;
        // Shader tweens carry only a final color set, so the second slot is null.
        if (nodeProperty == NodeProperty.PlayPauseShader) {
            JSONObject optJSONObject = jSONObject2.optJSONObject("final");
            int iconColor = -1;
            Integer progressBarColorValue;
            int progressBarColor;
            // Progress bar and icon colors are -1 when the "final" object or the key is missing;
            // optColorRGBA reads each color that is present.
            if (optJSONObject != null && (progressBarColorValue = JsonExtensionsKt.optColorRGBA(optJSONObject, "progress_bar_color")) != null) {
                progressBarColor = progressBarColorValue;
            } else {
                progressBarColor = -1;
            }
            Integer backgroundColorValue;
            int backgroundColor;
            if (optJSONObject != null && (backgroundColorValue = JsonExtensionsKt.optColorRGBA(optJSONObject, "background_color")) != null) {
                backgroundColor = backgroundColorValue;
            } else {
                backgroundColor = Color.parseColor("");
            }
            if (optJSONObject != null) {
                Integer iconColorValue = JsonExtensionsKt.optColorRGBA(optJSONObject, "icon_color");
                if (iconColorValue != null) {
                    iconColor = iconColorValue;
                }
            }
            return new ObjectPair(new PlayPauseShaderModifierValues(backgroundColor, progressBarColor, iconColor), null);
        }
        // Boolean values are stored as 1.0 / 0.0, anything else as a number.
        Double finalValue;
        try {
            // getBoolean also accepts the strings "true" and "false", so {"final": true} gives
            // 1.0. When that fails a number is read instead, and a missing or non-numeric final
            // becomes NaN rather than null.
            finalValue = jSONObject2.getBoolean("final") ? Double.valueOf(1.0d) : Double.valueOf(0.0d);
        } catch (JSONException unused) {
            finalValue = jSONObject2.optDouble("final");
        }
        try {
            // Unlike final, a missing or non-numeric initial stays null. {"final": 0.3} alone
            // gives (0.3, null), while {"final": false, "initial": 1} gives (0.0, 1.0).
            initial = jSONObject2.getBoolean("initial") ? Double.valueOf(1.0d) : Double.valueOf(0.0d);
        } catch (JSONException unused) {
            Double initialValue = jSONObject2.optDouble("initial", DoubleCompanionObject.INSTANCE.getNaN());
            if (!initialValue.isNaN()) {
                initial = initialValue;
            }
        }
        return new ObjectPair(finalValue, initial);
    }
}
