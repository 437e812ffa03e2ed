/*
 * Fails the renderable future of an object's entry with the given error, finding the entry in the
 * session's objectEntityAssets by uid. The exception is forced onto the existing future rather
 * than a new one, and a copy of the list holding the same entries is written back to the session.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Indicates an error has occurred during loading the renderable of the given object.
 */
public final class ObjectLoadFailed implements StateUpdate<AppState> {

    private final ArObject objectEntity;

    public final Throwable error;
    public final boolean replaceExisting;

    public ObjectLoadFailed(ArObject objectEntity, Throwable error, boolean replaceExisting) {
        this.objectEntity = objectEntity;
        this.error = error;
        this.replaceExisting = replaceExisting;
    }

    @Override
    public AppState apply(AppState prevState) {
        List<ObjectEntityAssets> entityAssets;
        if (prevState.sessionState != null && prevState.sessionState.objectEntityAssets != null) {
            entityAssets = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.sessionState.objectEntityAssets);
        } else {
            entityAssets = new ArrayList<ObjectEntityAssets>();
        }

        int entityIndex = -1;

        for (int i = 0; i < entityAssets.size(); i++) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(entityAssets.get(i).objectEntity.uid, objectEntity.uid)) {
                entityIndex = i;
                break;
            }
        }

        // A null session leaves the list empty, so it also lands here with an unknown uid; mask
        // 255 has no clear bit, so no value is supplied.
        if (entityIndex == -1) {
            // Received an update for unknown object entity
            return AppState.copy(prevState, null, null, null, false, null, null, null, null, 255);
        }

        // The entry must already hold a future, as MarkObjectLoading sets one.
        Assertions.Companion.check(entityAssets.get(entityIndex).modelRenderable != null, "[ARSDK] Assertion failed");

        // Mark this entity as failed loading
        if (!entityAssets.get(entityIndex).modelRenderable.isCompletedExceptionally()) {
            // obtrudeException also overrides a future that completed normally, such as the
            // null-completed one of a loading entry, while an already failed future keeps its
            // first exception; the change is made in place, so every holder of that future object
            // sees it.
            entityAssets.get(entityIndex).modelRenderable.obtrudeException(error);
        }

        Assertions.Companion.check(entityAssets.get(entityIndex).modelRenderable.isCompletedExceptionally(), "[ARSDK] Assertion failed");

        SessionState sessionState = prevState.sessionState;
        // Session mask 4193791 clears only bit 9, the slot given the list copy.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                entityAssets, null, null, null, null, false, null, null, 0, null, null, null, false, 4193791) : null,
                null, null, null, 239);
    }
}
