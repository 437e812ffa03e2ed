/*
 * Defines the validation contract and its two result types: a ValidationResult for a whole
 * experience and an InvalidObject for each object in each mode. InvalidObject.toString gives a
 * one-line verdict for a passing object. For a failing one, it also lists the uid, the mode and
 * the resolved path of each invalid asset.
 */
package com.mellabex.arsdk.state;

import java.util.List;

public interface ExperienceValidator2 {

    /**
     * @param experience Experience - The experience to validate.
     */
    ValidationResult validate(Experience experience);

    final class ValidationResult {
        /**
         * Holds the validated Experience itself, not a uid string.
         */
        private final Experience experienceUid;
        public final boolean valid;
        public final List<ExperienceMode> invalidModes;
        public final List<InvalidObject> invalidObjects;

        public ValidationResult(Experience experienceUid,
                boolean valid,
                List<? extends ExperienceMode> invalidModes,
                List<InvalidObject> invalidObjects) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceUid, "experienceUid");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(invalidModes, "invalidModes");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(invalidObjects, "invalidObjects");
            this.experienceUid = experienceUid;
            this.valid = valid;
            // The cast widens List<? extends ExperienceMode> to List<ExperienceMode> without
            // copying it.
            this.invalidModes = (List) invalidModes;
            this.invalidObjects = invalidObjects;
        }

    }
    final class InvalidObject {
        /**
         * This field is package-private, and DefaultExperienceValidator reads it directly.
         */
        final boolean valid;
        private final ArObject objectEntity;
        private final ExperienceMode mode;
        private final List<ExperienceAsset> invalidAssets;

        public InvalidObject(ArObject objectEntity,
                boolean valid,
                ExperienceMode mode,
                List<ExperienceAsset> invalidAssets) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mode, "mode");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(invalidAssets, "invalidAssets");
            this.objectEntity = objectEntity;
            this.valid = valid;
            this.mode = mode;
            this.invalidAssets = invalidAssets;
        }

        @Override
        public String toString() {
            String s;
            if (this.valid) {
                s = "Object " + this.objectEntity.label + " is valid for mode " + this.mode;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("Object ");
                sb.append(this.objectEntity.label);
                sb.append(" has missing or incorrect assets, Uid: ");
                sb.append(this.objectEntity.uid);
                sb.append(", Mode: ");
                sb.append(this.mode);
                sb.append(", ");
                sb.append("Invalid Assets:\n ");
                // Each asset renders as its resolvedPath plus a newline, and entries are joined
                // with ", ". Example: paths a and b give "a\n, b\n".
                sb.append(kotlin.collections.CollectionsKt.joinToString((Iterable) this.invalidAssets, ", ", "", "", -1, "...", (kotlin.jvm.functions.Function1) AssetNameFormatter.INSTANCE));

                sb.append(" ");
                s = sb.toString();
            }

            return s;
        }
    }

}
