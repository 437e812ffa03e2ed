/*
 * Turns a JSON object into an AssetText made of its text and its icon asset, returning null when
 * either one is absent.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Parses an asset text item from its JSON form.
 */
public final class TextItemParser {

    @NonNull
    private final DefaultExperienceDecoder decoder;

    public TextItemParser(@NonNull DefaultExperienceDecoder decoder) {
        super();

        this.decoder = decoder;
    }

    @Nullable
    public static AssetText parseTextItem(@NonNull JSONObject jsonObject, @NonNull ExperienceInfo experienceInfo) {
        @Nullable String text = JsonExtensionsKt.nullableString(jsonObject, "text");
        if (text == null) { return null; }

        // The icon is read as an image asset under the icon key; if it is null, the whole item is
        // dropped even when text is present.
        @Nullable ExperienceAsset icon = JsonAssets.parseAsset(jsonObject, "icon", experienceInfo, AssetType.IMAGE, "");
        if (icon == null) { return null; }

        return new AssetText(icon, text);
    }



}
