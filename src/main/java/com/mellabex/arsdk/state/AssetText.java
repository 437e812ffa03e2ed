/*
 * Pairs a required text string with an optional ExperienceAsset; only the asset is public.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class AssetText {

    public final ExperienceAsset asset;
    private final String text;

    public AssetText(ExperienceAsset experienceAsset, String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.asset = experienceAsset;
        this.text = text;
    }
}
