/*
 * Describes one experience mode: its uid, its experience type, the uids of the objects it uses,
 * and optional text items that pair text with an icon. Only items is public.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class ModeDefinition {

    @NonNull final private String uid;
    @Nullable public final List<AssetText> items;
    @NonNull final ExperienceMode experienceType;
    @NonNull final List<String> objectUids;

    public ModeDefinition(
            @NonNull String uid,
             @NonNull ExperienceMode experienceType,
             @NonNull List<String> objectUids,
             @Nullable List<AssetText> items
    ) {
        super();
        this.uid = uid;
        this.items = items;
        this.experienceType = experienceType;
        this.objectUids = objectUids;
    }
}
