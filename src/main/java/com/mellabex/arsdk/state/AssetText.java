package com.mellabex.arsdk.state;

import e.g.b.Intrinsics;

public final class AssetText {

    public final ExperienceAsset asset;
    private final String text;

    /**
     * text must not be null, while asset may be null.
     */
    public AssetText(ExperienceAsset experienceAsset, String text) {
        Intrinsics.b(text, "text");
        this.asset = experienceAsset;
        this.text = text;
    }
}
