/*
 * Immutable value holding face tracking, plane tracking, light level and placement hint, each
 * Undefined by default. New values come from copy, which takes per-field replacements plus a bit
 * mask choosing which current fields to keep. Equality and hashing cover all four fields.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class TrackState
{
    public final FaceTrackingState faceTrackingState;
    public final LightLevel lightLevelsState;
    public final TrackingStatus planeTrackingState;
    public final PlacementHint placementState;

    /**
     * Private, so instances come only from the no-argument constructor or from copy.
     */
    private TrackState(FaceTrackingState faceTrackingState, TrackingStatus planeTrackingState, LightLevel lightLevelsState, PlacementHint placementState)
    {
        this.faceTrackingState = faceTrackingState;
        this.planeTrackingState = planeTrackingState;
        this.lightLevelsState = lightLevelsState;
        this.placementState = placementState;
    }

    public TrackState()
    {
        this(FaceTrackingState.Undefined, TrackingStatus.Undefined, LightLevel.Undefined, PlacementHint.Undefined);
    }

    // Each set bit in mask keeps the corresponding value of the given state.
    public static TrackState copy(TrackState trackState, FaceTrackingState faceTrackingState, TrackingStatus planeTrackingState, LightLevel lightLevelsState, PlacementHint placementState, int mask)
    {
        // Example: copy(s, f, null, null, null, 14) keeps bits 2, 4 and 8, so plane, light and
        // placement come from s and face tracking becomes f. With mask 0 all four arguments are
        // used, nulls included.
        if ((mask & 1) != 0) {
            faceTrackingState = trackState.faceTrackingState;
        }
        if ((mask & 2) != 0) {
            planeTrackingState = trackState.planeTrackingState;
        }
        if ((mask & 4) != 0) {
            lightLevelsState = trackState.lightLevelsState;
        }
        if ((mask & 8) != 0) {
            placementState = trackState.placementState;
        }
        return new TrackState(faceTrackingState, planeTrackingState, lightLevelsState, placementState);
    }

    @Override
    public final boolean equals(Object obj)
    {
        // The same instance short-circuits to true; otherwise each field is compared with
        // null-safe equals.
        if (this != obj) {
            return (obj instanceof TrackState) && Intrinsics.areEqual(this.faceTrackingState, ((TrackState) obj).faceTrackingState) && Intrinsics.areEqual(this.planeTrackingState, ((TrackState) obj).planeTrackingState) && Intrinsics.areEqual(this.lightLevelsState, ((TrackState) obj).lightLevelsState) && Intrinsics.areEqual(this.placementState, ((TrackState) obj).placementState);
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Standard 31-multiplier combination with 0 for a null field, so equal states hash alike:
        // for field hashes a, b, c and d it computes ((a*31+b)*31+c)*31+d.
        int result = (this.faceTrackingState != null ? this.faceTrackingState.hashCode() : 0) * 31;
        result = (result + (this.planeTrackingState != null ? this.planeTrackingState.hashCode() : 0)) * 31;
        result = (result + (this.lightLevelsState != null ? this.lightLevelsState.hashCode() : 0)) * 31;
        return result + (this.placementState != null ? this.placementState.hashCode() : 0);
    }

    @Override
    public final String toString()
    {
        return "TrackState(faceTrackingState=" + this.faceTrackingState + ", planeTrackingState=" + this.planeTrackingState + ", lightLevelsState=" + this.lightLevelsState + ", placementState=" + this.placementState + ")";
    }
}
