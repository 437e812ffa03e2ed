/*
 * Stores a finished ModelRenderable for an object by replacing the renderable future of its entry,
 * found by uid, in the session's objectEntityAssets. A fresh completed future is made, so the
 * future held before, whether completed with null or failed, is not altered.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Once the renderable of the given object has been created successfully, this scheduled update will store
 * the result of the async operation.
 */
public final class ObjectLoaded implements StateUpdate<AppState> {

    private final ArObject objectEntity;

    private final ModelRenderable renderable;

    public ObjectLoaded(ArObject objectEntity, ModelRenderable modelRenderable) {
        this.objectEntity = objectEntity;
        this.renderable = modelRenderable;
    }

    @Override
    public AppState apply(AppState prevState) {

        List<ObjectEntityAssets> entityAssets;
        // Without a session or list the search below finds nothing and the state comes back
        // unchanged.
        if (prevState.sessionState != null && prevState.sessionState.objectEntityAssets != null) {
            entityAssets = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.sessionState.objectEntityAssets);
        } else {
            entityAssets = new ArrayList<ObjectEntityAssets>();
        }

        int entityIndex = -1;

        // The first entry with an equal uid is used; areEqual treats two null uids as equal.
        for (int i = 0; i < entityAssets.size(); i++) {
            if ((kotlin.jvm.internal.Intrinsics.areEqual(entityAssets.get(i).objectEntity.uid, objectEntity.uid))) {
                entityIndex = i;
                break;
            }
        }

        // Mask 255 has every bit set, so no value is supplied.
        if (entityIndex == -1) {
            // Received an update for unknown object entity
            return AppState.copy(prevState, null, null, null, false, null, null, null, null, 255);
        }

        // ObjectEntityAssets mask 5 clears only bit 1, the renderable slot, so the entity and map
        // come from the existing entry.
        entityAssets.set(entityIndex, ObjectEntityAssets.copy(entityAssets.get(entityIndex), null, CompletableFuture.completedFuture(renderable), null, 5));

        SessionState sessionState = prevState.sessionState;
        // Session mask 4193791 clears only bit 9, where the updated list goes.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                entityAssets, null, null, null, null, false, null, null, 0, null, null, null, false, 4193791) : null,
                null, null, null, 239);
    }
}
