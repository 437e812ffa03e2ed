/*
 * Holds a full session snapshot as twenty-two final fields, so any change means building a new
 * instance. The public constructor takes eight values and fills the other fourteen with starting
 * defaults through the private constructor. That constructor rejects nulls in the twelve required
 * reference fields and leaves the other five reference fields nullable. copy$default builds the
 * next snapshot from an existing one, choosing each field by bit mask between the old value and
 * the argument, and then runs the same null checks. equals and hashCode cover every field in
 * declaration order, so a snapshot rebuilt with identical values compares equal to its source.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class SessionState {
    public final Experience currentExperience;
    public final ExperienceMode currentMode;
    /**
     * Required. The list is stored as given and not copied, so the caller and this state share the
     * same list object.
     */
    public final java.util.List<ArObject> currentModeObjects;
    /**
     * May be null; neither constructor checks it.
     */
    public final ArObject selectedCarouselObjectEntity;
    /**
     * Starts true when built by the public constructor.
     */
    public final boolean objectAllowedToGoToScene;
    /**
     * May be null; neither constructor checks it.
     */
    public final ArObject mostRecentSelectedCarouselObject;
    public final DisplayState displayState;
    public final java.util.List<BillboardNode> sceneObjects;
    /**
     * Starts false when built by the public constructor.
     */
    public final boolean objectEntityAssetsPrefetchPerformed;
    /**
     * Required. It starts as the shared empty list instance from the Kotlin standard library.
     */
    public final java.util.List<ObjectEntityAssets> objectEntityAssets;
    /**
     * May be null, and the public constructor starts it as null.
     */
    public final ArObject ghostObjectEntity;
    /**
     * May be null, and the public constructor starts it as null.
     */
    public final BillboardNode selectedSceneObject;
    /**
     * Required non-null, unlike the other ArObject fields in this class, which may be null.
     */
    public final ArObject mostRecentSelectedSceneObjectEntity;
    /**
     * Starts as a fresh OnboardingState with both flags false and no notification.
     */
    public final OnboardingState onboardingState;
    /**
     * Starts false when built by the public constructor.
     */
    public final boolean planeRenderVisibility;
    public final CaptureState captureState;
    /**
     * Starts as the CaptureResult.NoCapture singleton.
     */
    public final CaptureResult capturedMediaState;
    /**
     * A plain int, compared with == and hashed with Integer.hashCode, which returns the value
     * itself.
     */
    public final int displayOrientation;
    /**
     * May be null and starts null. The Rect reference is stored as given, so later changes to that
     * mutable Rect show through this state.
     */
    public final android.graphics.Rect cutoutSafeInset;
    /**
     * Starts as the PlacementState.Idle singleton; required non-null.
     */
    public final PlacementState nodeManagerState;
    /**
     * Starts as a new TrackState; required non-null.
     */
    public final TrackState trackingState;
    /**
     * Starts false when built by the public constructor.
     */
    public final boolean captureHudReadyToBeCaptured;
    
    /**
     * Starting-state constructor: the caller supplies eight values, and every other field gets the
     * default noted on its declaration.
     */
    public SessionState(
            Experience currentExperience,
            ExperienceMode currentMode,
            java.util.List currentModeObjects, ArObject selectedCarouselObjectEntity, ArObject mostRecentSelectedCarouselObject, DisplayState displayState, ArObject mostRecentSelectedSceneObjectEntity, int displayOrientation
    ) {
        // Delegates to the private constructor so its null checks apply. A null currentExperience,
        // currentMode, currentModeObjects, displayState or mostRecentSelectedSceneObjectEntity
        // therefore fails here.
        this(
                currentExperience,
                currentMode,
                currentModeObjects,
                selectedCarouselObjectEntity,
                true,
                mostRecentSelectedCarouselObject,
                displayState,
                EmptyList.INSTANCE,
                false,
                EmptyList.INSTANCE,
                (ArObject)null,
                (BillboardNode)null,
                mostRecentSelectedSceneObjectEntity,
                new OnboardingState(),
                false,
                new CaptureState(),
                CaptureResult.NoCapture.INSTANCE,
                displayOrientation,
                (android.graphics.Rect)null,
                PlacementState.Idle.INSTANCE,
                new TrackState(),
                false
        );
    }
    
    /**
     * Private, so outside code gets a complete state only through the public constructor or
     * copy$default.
     */
    private SessionState(Experience currentExperience, ExperienceMode currentMode, java.util.List currentModeObjects, ArObject selectedCarouselObjectEntity, boolean objectAllowedToGoToScene, ArObject mostRecentSelectedCarouselObject, DisplayState displayState, java.util.List sceneObjects, boolean objectEntityAssetsPrefetchPerformed, java.util.List objectEntityAssets, ArObject ghostObjectEntity, BillboardNode selectedSceneObject, ArObject mostRecentSelectedSceneObjectEntity, OnboardingState onboardingState, boolean planeRenderVisibility, CaptureState captureState, CaptureResult capturedMediaState, int displayOrientation, android.graphics.Rect cutoutSafeInset, PlacementState nodeManagerState, TrackState trackingState, boolean captureHudReadyToBeCaptured) {
        // All checks run before any field is assigned, so a null required argument throws and no
        // instance is returned. The five unchecked references may be null.
        Intrinsics.checkNotNullParameter(currentExperience, "currentExperience");
        Intrinsics.checkNotNullParameter(currentMode, "currentMode");
        Intrinsics.checkNotNullParameter(currentModeObjects, "currentModeObjects");
        Intrinsics.checkNotNullParameter(displayState, "displayState");
        Intrinsics.checkNotNullParameter(sceneObjects, "sceneObjects");
        Intrinsics.checkNotNullParameter(objectEntityAssets, "objectEntityAssets");
        Intrinsics.checkNotNullParameter(mostRecentSelectedSceneObjectEntity, "mostRecentSelectedSceneObjectEntity");
        Intrinsics.checkNotNullParameter(onboardingState, "onboardingState");
        Intrinsics.checkNotNullParameter(captureState, "captureState");
        Intrinsics.checkNotNullParameter(capturedMediaState, "capturedMediaState");
        Intrinsics.checkNotNullParameter(nodeManagerState, "nodeManagerState");
        Intrinsics.checkNotNullParameter(trackingState, "trackingState");
        this.currentExperience = currentExperience;
        this.currentMode = currentMode;
        this.currentModeObjects = currentModeObjects;
        this.selectedCarouselObjectEntity = selectedCarouselObjectEntity;
        this.objectAllowedToGoToScene = objectAllowedToGoToScene;
        this.mostRecentSelectedCarouselObject = mostRecentSelectedCarouselObject;
        this.displayState = displayState;
        this.sceneObjects = sceneObjects;
        this.objectEntityAssetsPrefetchPerformed = objectEntityAssetsPrefetchPerformed;
        this.objectEntityAssets = objectEntityAssets;
        this.ghostObjectEntity = ghostObjectEntity;
        this.selectedSceneObject = selectedSceneObject;
        this.mostRecentSelectedSceneObjectEntity = mostRecentSelectedSceneObjectEntity;
        this.onboardingState = onboardingState;
        this.planeRenderVisibility = planeRenderVisibility;
        this.captureState = captureState;
        this.capturedMediaState = capturedMediaState;
        this.displayOrientation = displayOrientation;
        this.cutoutSafeInset = cutoutSafeInset;
        this.nodeManagerState = nodeManagerState;
        this.trackingState = trackingState;
        this.captureHudReadyToBeCaptured = captureHudReadyToBeCaptured;
    }
    
    // Each bit set in mask takes that field from the given state instead of the argument.
    public static SessionState copy$default(
            SessionState state, Experience currentExperience, ExperienceMode currentMode, java.util.List currentModeObjects, ArObject selectedCarouselObjectEntity, boolean objectAllowedToGoToScene, ArObject mostRecentSelectedCarouselObject, DisplayState displayState, java.util.List sceneObjects, boolean objectEntityAssetsPrefetchPerformed, java.util.List objectEntityAssets, ArObject ghostObjectEntity, BillboardNode selectedSceneObject, ArObject mostRecentSelectedSceneObjectEntity, OnboardingState onboardingState,
            boolean planeRenderVisibility, CaptureState captureState, CaptureResult capturedMediaState, int displayOrientation, android.graphics.Rect cutoutSafeInset, PlacementState nodeManagerState, TrackState trackingState, boolean captureHudReadyToBeCaptured, int mask
    ) {
        // Mask bits follow the parameter order, from bit 1 for currentExperience up to 2097152 for
        // captureHudReadyToBeCaptured. Example: mask 3 keeps currentExperience and currentMode
        // from state and takes the other twenty fields from the arguments. To change just one
        // field, set every bit except that field's.
        if ((mask & 1) != 0) {
            currentExperience = state.currentExperience;
        }
        
        if ((mask & 2) != 0) {
            currentMode = state.currentMode;
        }
        
        if ((mask & 4) != 0) {
            currentModeObjects = state.currentModeObjects;
        }
        
        if ((mask & 8) != 0) {
            selectedCarouselObjectEntity = state.selectedCarouselObjectEntity;
        }
        
        if ((mask & 16) != 0) {
            objectAllowedToGoToScene = state.objectAllowedToGoToScene;
        }
        
        if ((mask & 32) != 0) {
            mostRecentSelectedCarouselObject = state.mostRecentSelectedCarouselObject;
        }
        
        if ((mask & 64) != 0) {
            displayState = state.displayState;
        }
        
        if ((mask & 128) != 0) {
            sceneObjects = state.sceneObjects;
        }
        
        if ((mask & 256) != 0) {
            objectEntityAssetsPrefetchPerformed = state.objectEntityAssetsPrefetchPerformed;
        }
        
        if ((mask & 512) != 0) {
            objectEntityAssets = state.objectEntityAssets;
        }
        
        if ((mask & 1024) != 0) {
            ghostObjectEntity = state.ghostObjectEntity;
        }
        
        if ((mask & 2048) != 0) {
            selectedSceneObject = state.selectedSceneObject;
        }
        
        if ((mask & 4096) != 0) {
            mostRecentSelectedSceneObjectEntity = state.mostRecentSelectedSceneObjectEntity;
        }
        
        if ((mask & 8192) != 0) {
            onboardingState = state.onboardingState;
        }
        
        if ((mask & 16384) != 0) {
            planeRenderVisibility = state.planeRenderVisibility;
        }
        
        if ((mask & '耀') != 0) {
            captureState = state.captureState;
        }
        
        if ((mask & 65536) != 0) {
            capturedMediaState = state.capturedMediaState;
        }
        
        if ((mask & 131072) != 0) {
            displayOrientation = state.displayOrientation;
        }
        
        if ((mask & 262144) != 0) {
            cutoutSafeInset = state.cutoutSafeInset;
        }
        
        if ((mask & 524288) != 0) {
            nodeManagerState = state.nodeManagerState;
        }
        
        if ((mask & 1048576) != 0) {
            trackingState = state.trackingState;
        }
        
        if ((mask & 2097152) != 0) {
            captureHudReadyToBeCaptured = state.captureHudReadyToBeCaptured;
        }
        
        // These checks run on the merged values. A field copied from state already passed them
        // when state was built, so in practice a null argument whose mask bit is clear is what
        // fails here.
        Intrinsics.checkNotNullParameter(currentExperience, "currentExperience");
        Intrinsics.checkNotNullParameter(currentMode, "currentMode");
        Intrinsics.checkNotNullParameter(currentModeObjects, "currentModeObjects");
        Intrinsics.checkNotNullParameter(displayState, "displayState");
        Intrinsics.checkNotNullParameter(sceneObjects, "sceneObjects");
        Intrinsics.checkNotNullParameter(objectEntityAssets, "objectEntityAssets");
        Intrinsics.checkNotNullParameter(mostRecentSelectedSceneObjectEntity, "mostRecentSelectedSceneObjectEntity");
        Intrinsics.checkNotNullParameter(onboardingState, "onboardingState");
        Intrinsics.checkNotNullParameter(captureState, "captureState");
        Intrinsics.checkNotNullParameter(capturedMediaState, "capturedMediaState");
        Intrinsics.checkNotNullParameter(nodeManagerState, "nodeManagerState");
        Intrinsics.checkNotNullParameter(trackingState, "trackingState");
        // Returns a new instance and leaves state unchanged. Lists, the Rect and the nested state
        // objects are passed by reference, so the old and new snapshots share them.
        return new SessionState(currentExperience, currentMode, currentModeObjects, selectedCarouselObjectEntity, objectAllowedToGoToScene, mostRecentSelectedCarouselObject, displayState, sceneObjects, objectEntityAssetsPrefetchPerformed, objectEntityAssets, ghostObjectEntity, selectedSceneObject, mostRecentSelectedSceneObjectEntity, onboardingState, planeRenderVisibility, captureState, capturedMediaState, displayOrientation, cutoutSafeInset, nodeManagerState, trackingState, captureHudReadyToBeCaptured);
    }
    
    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once. Otherwise only another SessionState whose
        // twenty-two fields all match is equal.
        if (this != other) {
            if (other instanceof SessionState) {
                SessionState state = (SessionState) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals. Lists
                // therefore compare element by element in order, and the Rect compares its four
                // edges.
                if (Intrinsics.areEqual(this.currentExperience, state.currentExperience)
                        && Intrinsics.areEqual(this.currentMode, state.currentMode)
                        && Intrinsics.areEqual(this.currentModeObjects, state.currentModeObjects)
                        && Intrinsics.areEqual(this.selectedCarouselObjectEntity, state.selectedCarouselObjectEntity)
                        && this.objectAllowedToGoToScene == state.objectAllowedToGoToScene
                        && Intrinsics.areEqual(this.mostRecentSelectedCarouselObject, state.mostRecentSelectedCarouselObject)
                        && Intrinsics.areEqual(this.displayState, state.displayState)
                        && Intrinsics.areEqual(this.sceneObjects, state.sceneObjects)
                        && this.objectEntityAssetsPrefetchPerformed == state.objectEntityAssetsPrefetchPerformed
                        && Intrinsics.areEqual(this.objectEntityAssets, state.objectEntityAssets)
                        && Intrinsics.areEqual(this.ghostObjectEntity, state.ghostObjectEntity)
                        && Intrinsics.areEqual(this.selectedSceneObject, state.selectedSceneObject)
                        && Intrinsics.areEqual(this.mostRecentSelectedSceneObjectEntity, state.mostRecentSelectedSceneObjectEntity)
                        && Intrinsics.areEqual(this.onboardingState, state.onboardingState)
                        && this.planeRenderVisibility == state.planeRenderVisibility
                        && Intrinsics.areEqual(this.captureState, state.captureState)
                        && Intrinsics.areEqual(this.capturedMediaState, state.capturedMediaState)
                        && this.displayOrientation == state.displayOrientation
                        && Intrinsics.areEqual(this.cutoutSafeInset, state.cutoutSafeInset)
                        && Intrinsics.areEqual(this.nodeManagerState, state.nodeManagerState)
                        && Intrinsics.areEqual(this.trackingState, state.trackingState)
                        && this.captureHudReadyToBeCaptured == state.captureHudReadyToBeCaptured) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 after each, so equal
        // states always hash alike. Booleans add 1 or 0, and the running int may overflow and
        // wrap, as Java int arithmetic allows.
        Experience experience = this.currentExperience;
        int result = (experience != null ? experience.hashCode() : 0) * 31;
        ExperienceMode mode = this.currentMode;
        result = (result + (mode != null ? mode.hashCode() : 0)) * 31;
        java.util.List modeObjects = this.currentModeObjects;
        result = (result + (modeObjects != null ? modeObjects.hashCode() : 0)) * 31;
        ArObject selectedCarousel = this.selectedCarouselObjectEntity;
        result = (result + (selectedCarousel != null ? selectedCarousel.hashCode() : 0)) * 31;
        result = (result + (this.objectAllowedToGoToScene ? 1 : 0)) * 31;
        ArObject recentCarousel = this.mostRecentSelectedCarouselObject;
        result = (result + (recentCarousel != null ? recentCarousel.hashCode() : 0)) * 31;
        DisplayState display = this.displayState;
        result = (result + (display != null ? display.hashCode() : 0)) * 31;
        java.util.List scene = this.sceneObjects;
        result = (result + (scene != null ? scene.hashCode() : 0)) * 31;
        result = (result + (this.objectEntityAssetsPrefetchPerformed ? 1 : 0)) * 31;
        java.util.List assets = this.objectEntityAssets;
        result = (result + (assets != null ? assets.hashCode() : 0)) * 31;
        ArObject ghost = this.ghostObjectEntity;
        result = (result + (ghost != null ? ghost.hashCode() : 0)) * 31;
        BillboardNode selectedScene = this.selectedSceneObject;
        result = (result + (selectedScene != null ? selectedScene.hashCode() : 0)) * 31;
        ArObject recentScene = this.mostRecentSelectedSceneObjectEntity;
        result = (result + (recentScene != null ? recentScene.hashCode() : 0)) * 31;
        OnboardingState onboarding = this.onboardingState;
        result = (result + (onboarding != null ? onboarding.hashCode() : 0)) * 31;
        result = (result + (this.planeRenderVisibility ? 1 : 0)) * 31;
        CaptureState capture = this.captureState;
        result = (result + (capture != null ? capture.hashCode() : 0)) * 31;
        CaptureResult captured = this.capturedMediaState;
        result = (result + (captured != null ? captured.hashCode() : 0)) * 31;
        result = (result + Integer.hashCode(this.displayOrientation)) * 31;
        android.graphics.Rect inset = this.cutoutSafeInset;
        result = (result + (inset != null ? inset.hashCode() : 0)) * 31;
        PlacementState placement = this.nodeManagerState;
        result = (result + (placement != null ? placement.hashCode() : 0)) * 31;
        TrackState tracking = this.trackingState;
        result = (result + (tracking != null ? tracking.hashCode() : 0)) * 31;
        // The last field is added without a further multiply. For example, a running result of 10
        // becomes 11 when the flag is true and stays 10 when it is false.
        return result + (this.captureHudReadyToBeCaptured ? 1 : 0);
    }
    
    @Override
    public final String toString() {
        // Prints all twenty-two fields as name=value in declaration order. Nested states and lists
        // use their own toString, so the text can be long.
        StringBuilder builder = new StringBuilder("SessionState(currentExperience=");
        builder.append(this.currentExperience);
        builder.append(", currentMode=");
        builder.append(this.currentMode);
        builder.append(", currentModeObjects=");
        builder.append(this.currentModeObjects);
        builder.append(", selectedCarouselObjectEntity=");
        builder.append(this.selectedCarouselObjectEntity);
        builder.append(", objectAllowedToGoToScene=");
        builder.append(this.objectAllowedToGoToScene);
        builder.append(", mostRecentSelectedCarouselObject=");
        builder.append(this.mostRecentSelectedCarouselObject);
        builder.append(", displayState=");
        builder.append(this.displayState);
        builder.append(", sceneObjects=");
        builder.append(this.sceneObjects);
        builder.append(", objectEntityAssetsPrefetchPerformed=");
        builder.append(this.objectEntityAssetsPrefetchPerformed);
        builder.append(", objectEntityAssets=");
        builder.append(this.objectEntityAssets);
        builder.append(", ghostObjectEntity=");
        builder.append(this.ghostObjectEntity);
        builder.append(", selectedSceneObject=");
        builder.append(this.selectedSceneObject);
        builder.append(", mostRecentSelectedSceneObjectEntity=");
        builder.append(this.mostRecentSelectedSceneObjectEntity);
        builder.append(", onboardingState=");
        builder.append(this.onboardingState);
        builder.append(", planeRenderVisibility=");
        builder.append(this.planeRenderVisibility);
        builder.append(", captureState=");
        builder.append(this.captureState);
        builder.append(", capturedMediaState=");
        builder.append(this.capturedMediaState);
        builder.append(", displayOrientation=");
        builder.append(this.displayOrientation);
        builder.append(", cutoutSafeInset=");
        builder.append(this.cutoutSafeInset);
        builder.append(", nodeManagerState=");
        builder.append(this.nodeManagerState);
        builder.append(", trackingState=");
        builder.append(this.trackingState);
        builder.append(", captureHudReadyToBeCaptured=");
        builder.append(this.captureHudReadyToBeCaptured);
        builder.append(")");
        return builder.toString();
    }
}
