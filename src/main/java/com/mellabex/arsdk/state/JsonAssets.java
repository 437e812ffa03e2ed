/*
 * Builds ExperienceAsset objects from string values in a JSON object: one asset for a
 * single-string key, or a list for a string-collection key. Both methods tag each asset with the
 * same experience info, asset type and path. Both return null rather than throwing when the key
 * yields no value.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class JsonAssets {

    public static final ExperienceAsset parseAsset(JSONObject jsonObject,
            String key, ExperienceInfo experienceInfo,
            AssetType assetType, String path) {

        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "key");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceInfo, "experienceInfo");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(assetType, "assetType");

        // path is not null-checked in this method, so a null path is passed on to the
        // ExperienceAsset constructor.
        String value = JsonExtensionsKt.nullableString(jsonObject, key);
        if (value != null) {
            return new ExperienceAsset(experienceInfo, assetType, value, path);
        }
        return null;
    }

    public static final List<ExperienceAsset> parseAssets(JSONObject jsonObject,
            String key, ExperienceInfo experienceInfo,
            AssetType assetType, String path) {

        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(key, "key");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceInfo, "experienceInfo");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(assetType, "assetType");
        // Unlike parseAsset, this method rejects a null path.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(path, "path");

        List<String> list = JsonExtensionsKt.stringCollection(jsonObject, key);
        if (list != null) {
            // Presizes to the list's size, because collectionSizeOrDefault returns a collection's
            // own size and falls back to 10 only for other iterables.
            Collection<ExperienceAsset> assets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            for (String value : list) {
                assets.add(new ExperienceAsset(experienceInfo, assetType, value, path));
            }
            // Returns a read-only list in input order. An empty string list gives an empty list,
            // not null.
            return kotlin.collections.CollectionsKt.toList(assets);
        }
        return null;
    }
}
