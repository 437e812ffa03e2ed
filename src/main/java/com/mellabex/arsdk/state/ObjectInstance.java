/*
 * One placed instance of an asset, with a uid, an optional name, a visibility flag and a scale
 * factor, all fixed at construction.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ObjectInstance {
    @NonNull
    final String uid;
    @Nullable
    private final String name;
    @NonNull
    public final ExperienceAsset asset;
    public final boolean visible;
    /**
     * The scale is stored as given; no range is enforced here.
     */
    public final double scale;

    public ObjectInstance(@NonNull String uid,
                   @Nullable String name,
                   @NonNull ExperienceAsset asset,
                   boolean visible,
                   double scale)
    {
        super();
        this.uid = uid;
        this.name = name;
        this.asset = asset;
        this.visible = visible;
        this.scale = scale;
    }

}
