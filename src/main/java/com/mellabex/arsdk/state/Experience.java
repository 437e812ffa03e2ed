/*
 * Immutable description of one experience: display texts, flags, assets, sounds, modes and every
 * AR object. Modes map each ExperienceMode to a list of object uids. getObjectsForMode turns those
 * uids into ArObject instances through findObject, and getModeTypes lists which modes exist.
 * Lookups by uid scan the lists in order and return the first match. modeNodes is the only mutable
 * field, and when it is set it takes the place of the map built from modes.
 */
package com.mellabex.arsdk.state;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Experience {
    /**
     * When non-null, getObjectsForMode reads this map instead of building one from modes.
     */
    public Map<ExperienceMode, ? extends List<String>> modeNodes;
    public final String endpointUrl;
    public final String uid;
    private final String rootFolder;
    public final String description;
    public final String marqueePrompt;
    public final ExperienceAsset logo;
    private final List<String> onboardingPrompts;
    private final String placementPrompt;
    public final String ctaText;
    public final String subtitle;
    public final boolean showHints;
    public final boolean allowPlacement;
    private final boolean autoStart;
    public final boolean isPublic;
    private final String shareText;
    private final SemanticVersion version;
    public final Platform platform;
    public final List<ObjectInstance> sounds;
    public final String thumbnailUrl;
    public final ExperienceAsset thumbnail;
    public final List<ModeDefinition> modes;
    public final List<ArObject> allObjects;
    public final IntHolder settings;
    public final List<TypedTarget> actionManagerStates;

    public Experience(String endpointURL, String uid, String rootFolder, String description, String marqueePrompt, ExperienceAsset logo, List<String> onboardingPrompts, String placementPrompt, String ctaText, String subtitle, boolean showHints, boolean allowPlacement, boolean autoStart, boolean isPublic, String shareText, SemanticVersion version, Platform platform, List<ObjectInstance> sounds, String thumbnailUrl, ExperienceAsset thumbnail, List<ModeDefinition> modes, List<ArObject> allObjects, IntHolder settings, List<TypedTarget> actionManagerStates) {
        // Each checked argument must be non-null or construction throws; description, logo,
        // subtitle, thumbnailUrl, thumbnail and settings may be null.
        Intrinsics.checkParameterIsNotNull(endpointURL, "endpointURL");
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(rootFolder, "rootFolder");
        Intrinsics.checkParameterIsNotNull(marqueePrompt, "marqueePrompt");
        Intrinsics.checkParameterIsNotNull(onboardingPrompts, "onboardingPrompts");
        Intrinsics.checkParameterIsNotNull(placementPrompt, "placementPrompt");
        Intrinsics.checkParameterIsNotNull(ctaText, "ctaText");
        Intrinsics.checkParameterIsNotNull(shareText, "shareText");
        Intrinsics.checkParameterIsNotNull(version, "version");
        Intrinsics.checkParameterIsNotNull(platform, "platform");
        Intrinsics.checkParameterIsNotNull(sounds, "sounds");
        Intrinsics.checkParameterIsNotNull(modes, "modes");
        Intrinsics.checkParameterIsNotNull(allObjects, "allObjects");
        Intrinsics.checkParameterIsNotNull(actionManagerStates, "actionManagerStates");
        this.endpointUrl = endpointURL;
        this.uid = uid;
        this.rootFolder = rootFolder;
        this.description = description;
        this.marqueePrompt = marqueePrompt;
        this.logo = logo;
        this.onboardingPrompts = onboardingPrompts;
        this.placementPrompt = placementPrompt;
        this.ctaText = ctaText;
        this.subtitle = subtitle;
        this.showHints = showHints;
        this.allowPlacement = allowPlacement;
        this.autoStart = autoStart;
        this.isPublic = isPublic;
        this.shareText = shareText;
        this.version = version;
        this.platform = platform;
        this.sounds = sounds;
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnail = thumbnail;
        this.modes = modes;
        this.allObjects = allObjects;
        this.settings = settings;
        this.actionManagerStates = actionManagerStates;
    }

    /**
     * Resolves the objects shown in one mode: it picks the uid list for that mode, then maps each
     * uid to its ArObject.
     */
    public final List<ArObject> getObjectsForMode(ExperienceMode experienceMode) {
        Intrinsics.checkParameterIsNotNull(experienceMode, "experienceMode");
        Map map = this.modeNodes;
        Iterable<String> iterable = null;
        if (map == null) {
            Iterable<ModeDefinition> modeEntries = this.modes;
            // The map is sized for the mode count but gets at least 16 slots; with 3 modes the
            // computed capacity is 4, so 16 is used.
            Map linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(modeEntries, 10)), 16));
            for (ModeDefinition experience2 : modeEntries) {
                // A later mode with the same experienceType replaces the uid list of an earlier
                // one.
                Pair pair = TuplesKt.to(experience2.experienceType, experience2.objectUids);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }
            // The built map stays local and is not stored in modeNodes, so it is rebuilt on every
            // call while modeNodes is null.
            map = linkedHashMap;
        }
        List list = (List) map.get(experienceMode);
        if (list != null) {
            iterable = list;
        } else {
            // A mode with no entry gives an empty result, never null.
            iterable = (List) EmptyList.INSTANCE;
        }
        Collection<ArObject> objects = new ArrayList<>();
        // The result keeps the order of the uid list. A uid with no matching object is dropped,
        // and a repeated uid yields the same object twice. Example: uids [a, x, a] with only a
        // known give [a, a].
        for (String objectUid : iterable) {
            ArObject arObject = findObject(objectUid);
            if (arObject != null) {
                objects.add(arObject);
            }
        }
        return (List) objects;
    }

    /**
     * Reads modes only and ignores modeNodes.
     */
    public final Set<ExperienceMode> getModeTypes() {
        Iterable<ModeDefinition> iterable = this.modes;
        // Collects the mode types in list order before duplicates are removed.
        Collection modeTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (ModeDefinition experience2 : iterable) {
            modeTypes.add(experience2.experienceType);
        }
        // toSet drops repeated mode types and keeps them in first-seen order.
        return CollectionsKt.toSet((List) modeTypes);
    }

    /**
     * Scans sounds in order by uid and returns the first match, or null when no sound has that
     * uid.
     */
    public final ObjectInstance findSound(String soundUid) {
        Intrinsics.checkParameterIsNotNull(soundUid, "soundUid");
        Iterator it = this.sounds.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((ObjectInstance) next).uid, soundUid)) {
                    return (ObjectInstance) next;
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Runs the same scan over allObjects; the null returned for an unknown uid is what lets
     * getObjectsForMode skip it.
     */
    public final ArObject findObject(String objectUid) {
        Intrinsics.checkParameterIsNotNull(objectUid, "objectUid");
        Iterator it = this.allObjects.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((ArObject) next).uid, objectUid)) {
                    return (ArObject) next;
                }
            } else {
                break;
            }
        }
        return null;
    }
}
