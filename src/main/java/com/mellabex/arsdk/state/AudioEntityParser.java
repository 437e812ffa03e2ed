/*
 * Builds an audio ObjectInstance from one JSON entity. A missing uid or an asset that cannot be
 * resolved yields null; otherwise loops defaults to true and volume defaults to 1.0.
 */
package com.mellabex.arsdk.state;

import org.json.JSONObject;

public final class AudioEntityParser
{
    private final DefaultExperienceDecoder decoder;

    public AudioEntityParser(DefaultExperienceDecoder decoder)
    {
        this.decoder = decoder;
    }

    public static ObjectInstance parseAudio(JSONObject jsonObject, ExperienceInfo experienceInfo)
    {
        String folder = JsonExtensionsKt.nullableString(jsonObject, "folder");
        String uid = JsonExtensionsKt.nullableString(jsonObject, "uid");
        if (uid == null) {
            return null;
        }
        // The optional folder is used for the asset lookup under the filename key, and is also
        // stored on the instance.
        ExperienceAsset parseAsset = JsonAssets.parseAsset(jsonObject, "filename", experienceInfo, AssetType.AUDIO, folder);
        if (parseAsset == null) {
            return null;
        }
        return new ObjectInstance(uid, folder, parseAsset, jsonObject.optBoolean("loops", true), jsonObject.optDouble("volume", 1.0d));
    }
}
