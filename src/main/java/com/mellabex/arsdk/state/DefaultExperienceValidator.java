/*
 * Checks, for each mode of an experience, which of its objects have every required asset fetched,
 * and records the result on the experience. validate walks the modes and builds a per-object
 * verdict with buildInvalidObject. It keeps the uids of passing objects per mode and writes that
 * map into experience.modeNodes before returning. The experience is valid when at least one mode
 * has a passing object. Modes with none are reported as invalid, together with every failing
 * object.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DefaultExperienceValidator implements ExperienceValidator2 {
    public static final DefaultExperienceValidator.Companion companion = new DefaultExperienceValidator.Companion((byte) 0);

    /**
     * @param experience Experience
     * @return ExperienceValidator2.ValidationResult
     */
    @Override
    public ValidationResult validate(Experience experience) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experience, "experience");

        // A LinkedHashMap keeps the modes in the order getModeTypes iterates them.
        Map modeNodes = new LinkedHashMap();
        List invalidObjects =  (List)(new ArrayList());

        Set modeTypes =  (Set) experience.getModeTypes();

        Iterator iterator = modeTypes.iterator();

        while (iterator.hasNext()) {
            ExperienceMode currentMode = (ExperienceMode)iterator.next();
            List objectsForMode = experience.getObjectsForMode(currentMode);

            List modeObjs =  (List)(new ArrayList());

            Iterator iterator2 = objectsForMode.iterator();

            while (iterator2.hasNext()) {
                Object next = iterator2.next();
                ArObject it = (ArObject)next;

                // The primary object is the one whose uid equals experience.description; areEqual
                // treats two nulls as equal.
                boolean isPrimary = kotlin.jvm.internal.Intrinsics.areEqual(experience.description, it.uid);
                // A preview is required when the mode has more than one object, or for the primary
                // object on Android. Example: a mode holding one non-primary object skips the
                // preview check, but the same object in a two-object mode needs a fetched icon.
                ExperienceValidator2.InvalidObject invalidObject =
                        buildInvalidObject(it,
                                                currentMode,
                                                objectsForMode.size() > 1 || (isPrimary && experience.platform == Platform.ANDROID));

                if (invalidObject.valid) {
                    String it_ = it.uid;
                    modeObjs.add(it_);
                } else {
                    invalidObjects.add(invalidObject);
                }
            }

            // Modes with no passing object are left out of the map rather than mapped to an empty
            // list, which is how the loop below finds them.
            if (!modeObjs.isEmpty()) {
                modeNodes.put(currentMode, modeObjs);
            }
        }

        // This overwrites modeNodes even when the result is invalid, in which case the map is
        // empty.
        experience.modeNodes = modeNodes;
        boolean valid = !modeNodes.isEmpty();

        // Modes that ended up without any valid object
        Collection invalidModes = new ArrayList();
        for (Object mode : modeTypes) {
            if (!modeNodes.keySet().contains(mode)) {
                invalidModes.add(mode);
            }
        }

        return new ValidationResult(experience, valid, (List) invalidModes, invalidObjects);
    }

    /** @return validation result for the object
     * @param obj The object we are validating
     * @param experienceType
     * @param includePreview Should we make sure that the preview image exists */
    private static ExperienceValidator2.InvalidObject
    buildInvalidObject(ArObject obj,
                                            ExperienceMode experienceType,
                                            boolean includePreview) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(obj, "obj");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceType, "experienceType");

        List invalidAssets =  (List)(new ArrayList());
        // BACK_PLACE needs a model: a missing one is reported as a "MISSING_SCENE_FILE"
        // placeholder, and an unfetched model or texture is listed as is.
        if (experienceType == ExperienceMode.BACK_PLACE) {

            if (obj.modelAsset == null) {
                invalidAssets.add(createPlaceholderAsset("MISSING_SCENE_FILE"));
            } else {
                if (!(obj.modelAsset.cacheState instanceof CacheState.Fetched)) {
                    invalidAssets.add(obj.modelAsset);
                }
            }

            for (Object texture : (Iterable) obj.textures) {
                if (!(((ExperienceAsset) texture).cacheState instanceof CacheState.Fetched)) {
                    invalidAssets.add(texture);
                }
            }
        }

        // Face modes treat the model as optional, so an absent model passes but an unfetched one
        // fails. Textures are listed before the model.
        if (experienceType == ExperienceMode.FRONT_FACE ||
                experienceType == ExperienceMode.BACK_FACE) {

            Iterable textures = (Iterable) obj.textures;

            Collection notFetched = (new ArrayList());
            Iterator textureIterator = textures.iterator();

            while (true) {
                boolean hasNext = textureIterator.hasNext();

                if (!hasNext) {
                    break;
                }

                Object element = textureIterator.next();

                ExperienceAsset asset = (ExperienceAsset)element;

                if (!(asset.cacheState instanceof CacheState.Fetched)) {
                    notFetched.add(element);
                }
            }

            List vals = ( List ) notFetched;
            invalidAssets.addAll( vals );

            ExperienceAsset modelAsset = obj.modelAsset;
            if (modelAsset != null) {
                if (!(modelAsset.cacheState instanceof CacheState.Fetched)) {
                    invalidAssets.add(modelAsset);
                }
            }
        }

        // A missing icon is reported as a "MISSING_PREVIEW_FILE" placeholder, and an unfetched
        // icon is listed as is.
        if (includePreview) {
            if (obj.icon == null) {
                invalidAssets.add(createPlaceholderAsset("MISSING_PREVIEW_FILE"));
            } else {

                CacheState iconState = obj.icon.cacheState;

                if (!(iconState instanceof CacheState.Fetched)) {
                    invalidAssets.add(obj.icon);
                }
            }
        }

        // The object passes only when nothing was collected. For a mode that is none of the three
        // checked above, only the preview rule can fail it.
        boolean valid = invalidAssets.isEmpty();

        ExperienceValidator2.InvalidObject result =
                new ExperienceValidator2.InvalidObject(obj, valid, experienceType, invalidAssets);
        return result;
    }

    /**
     * The placeholder reuses the marker name for both ExperienceInfo arguments and the third
     * argument, with AssetType.NONE.
     */
    private static ExperienceAsset createPlaceholderAsset(String name) {
        return new ExperienceAsset( new ExperienceInfo(name, name),
                        AssetType.NONE, name);
    }
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
