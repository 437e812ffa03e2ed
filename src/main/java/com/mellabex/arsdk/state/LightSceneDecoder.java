/*
 * Turns the "lights" array of a scene JSON object into a LightList of EmbeddedLight entries,
 * filling each optional light property with a fixed default. When nullableArray finds no "lights"
 * array, the result is an empty LightList. A missing "id", or an array element that is not an
 * object, makes org.json throw JSONException out of decode. The constructor also creates a
 * SceneDecoderRef and a SceneDecoderHolder that point back at this decoder, plus an empty
 * SceneCache.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LightSceneDecoder implements SceneDecoder {

    private final Logger log;

    public final SceneDecoderHolder sceneDecoderHolder;
    private final SceneDecoderRef sceneDecoderRef;
    private final SceneCache sceneCache;

    public LightSceneDecoder(Logger log) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(log, "log");
        
        this.log = log;
        this.sceneDecoderRef = new SceneDecoderRef(this);
        this.sceneDecoderHolder = new SceneDecoderHolder(this);
        this.sceneCache = new SceneCache();
    }

    @Override
    public final LightList decode(JSONObject content) throws JSONException {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(content, "content");
        
        List<EmbeddedLight> lights = null;
        
        JSONArray lightsArray = JsonExtensionsKt.nullableArray(content, "lights");
        
        if (lightsArray != null) {
            // until(0, n) excludes n, so indices run from 0 to n-1, and an empty array skips the
            // loop entirely.
            Iterable<Integer> indices =
                    (Iterable) kotlin.ranges.RangesKt.until(0, lightsArray.length());
            Iterator<Integer> iterator =
                        indices.iterator();
            Collection lightsList;

            lightsList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(indices, 10));
            
            while (iterator.hasNext()) {
                // An IntRange iterator is an IntIterator, so nextInt reads each index as a
                // primitive int.
                int index = ((kotlin.collections.IntIterator) iterator).nextInt();
                JSONObject lightObject = lightsArray.getJSONObject(index);
                String id = lightObject.getString("id");
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(id, "jsonObject.getString(\"id\")");
                String name = lightObject.getString("id");
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(name, "jsonObject.getString(\"id\")");
                String typeName = JsonExtensionsKt.nullableString(lightObject, "type");
                LightType type = (LightType) null;
                
                if (typeName != null) {
                    // Switching on hashCode picks a candidate and equals then confirms it, since
                    // different strings can share a hash. An unmatched or absent type leaves type
                    // null.
                    switch (typeName.hashCode()) {
                        case -1631834134:
                            if (typeName.equals("directional")) {
                                type = LightType.DIRECTIONAL;
                            }
                            break;
                        case -919958188:
                            if (typeName.equals("spotlight")) {
                                type = LightType.SPOTLIGHT;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Any type other than "directional" or "spotlight", or no type at all, falls back
                // to DIRECTIONAL.
                if (type == null) {
                    type = LightType.DIRECTIONAL;
                }

                Integer color = JsonExtensionsKt.optColorARGB(lightObject, "color",
                        Integer.valueOf(-1));
                
                // Absent keys take these defaults: intensity 0, cast_shadow false, shadow_radius
                // 0, outer_angle 45, inner_angle 0 and falloff_exponent 0.
                double intensity = lightObject.optDouble("intensity", 0d);
                boolean shadow = lightObject.optBoolean("cast_shadow", false);
                Integer shadowColor = JsonExtensionsKt.optColorARGB(lightObject, "shadow_color",
                        Integer.valueOf(-16777216));
                double radius = lightObject.optDouble("shadow_radius", 0d);
                double outerAngle = lightObject.optDouble("outer_angle", 45d);
                double innerAngle = lightObject.optDouble("inner_angle", 0d);
                double exponent = lightObject.optDouble("falloff_exponent", 0d);
                
                JSONArray nodesArray = JsonExtensionsKt.nullableArray(lightObject, "nodes");
                // A light without a "nodes" array gets an empty list, never null.
                List nodes = nodesArray != null
                        ? JsonExtensionsKt.strings(nodesArray)
                        : (List) kotlin.collections.EmptyList.INSTANCE;

                // The arguments follow the constructor's order, which puts innerAngle before
                // outerAngle even though they are read the other way round.
                lightsList.add(new EmbeddedLight(
                        id,
                        name,
                        type,
                        color,
                        intensity,
                        shadow,
                        shadowColor,
                        radius,
                        innerAngle,
                        outerAngle,
                        exponent,
                        nodes));
            }

            // The lights keep the order of the JSON array.
            lights = (List<EmbeddedLight>) kotlin.collections.CollectionsKt.toList((Iterable) (List) lightsList);
        }

        List list = lights != null ? lights : (List) kotlin.collections.EmptyList.INSTANCE;

        return new LightList(list);
    }
}
