/*
 * Immutable description of one AR object in an experience: its identifiers and texts, the icon,
 * model, preview and texture assets, action rules and prompts, the plane orientation it can be
 * placed on, and a count. Every value comes straight from the constructor except hasAssets, which
 * is derived there. The lists are kept by reference, not copied.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class ArObject {
    @NonNull
    public final String uid;
    @Nullable
    public final String label;
    @Nullable
    public final String title;
    @Nullable
    public final String description;
    @Nullable
    public final String tag;
    @Nullable
    public final String targetName;
    @Nullable
    public final ExperienceAsset icon;
    @Nullable
    public final String subtitle;
    public final boolean hasAssets;

    public final int count;

    private final boolean interactive;

    @NonNull
    private final String folder;
    @Nullable
    public final ExperienceAsset modelAsset;
    @Nullable
    public final ExperienceAsset previewAsset;
    @Nullable
    public final String sourceUrl;

    @NonNull
    private final String texturesFolder;
    @NonNull
    public final List<ActionRule> actionChains;
    @NonNull
    public final List<ActionPrompt> actions;
    @NonNull
    public final List<ExperienceAsset> textures;

    @NonNull
    public final PlaneOrientation supportedPlane;


    /**
     * Parameter order differs from field order, for example folder comes second and count comes
     * last, so positional callers must follow this signature.
     */
    public ArObject(@NonNull String uid,
                @NonNull String folder,
                @Nullable ExperienceAsset icon,
                @Nullable ExperienceAsset modelAsset,
                @Nullable String label,
                @Nullable String title,
                @Nullable String description,
                @Nullable String tag,
                boolean interactive,
                @Nullable String targetName,
                @Nullable ExperienceAsset previewAsset,
                @Nullable String subtitle,
                @NonNull List<ActionRule> actionChains,
                @NonNull List<ActionPrompt> actions,
                @Nullable String sourceUrl,
                @NonNull String texturesFolder,
                @NonNull List<ExperienceAsset> textures,
                @NonNull PlaneOrientation supportedPlane,
                int count)
    {
        super();

        this.uid = uid;
        this.label = label;
        this.title = title;
        this.description = description;
        this.tag = tag;
        this.targetName = targetName;
        this.icon = icon;
        this.subtitle = subtitle;
        this.interactive = interactive;
        this.folder = folder;
        this.modelAsset = modelAsset;
        this.previewAsset = previewAsset;
        this.sourceUrl = sourceUrl;
        this.actionChains = actionChains;
        this.actions = actions;
        this.texturesFolder = texturesFolder;
        this.textures = textures;
        this.supportedPlane = supportedPlane;
        // hasAssets must be computed after the assignments above because it reads targetName and
        // actions.
        this.count = count;
        // True when a target name is set or any action carries a hint.
        this.hasAssets = this.targetName != null ||
                this.actions.stream().anyMatch(p -> {

                    // An action counts only when its hint is non-null; an empty actions list
                    // yields false, so hasAssets then depends on targetName alone.
                    return p.hint != null;

                });

    }

}
