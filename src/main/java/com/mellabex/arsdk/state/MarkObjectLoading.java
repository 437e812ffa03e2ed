/*
 * Records that an object's model is loading by giving its entry in the session's
 * objectEntityAssets a renderable future already completed with null. Entries are keyed by the
 * objectEntity uid, the same key ObjectLoaded and ObjectLoadFailed use to replace or fail that
 * future.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Marks the given object/model entity as loading by storing a future completed with null as its renderable.
 */
public final class MarkObjectLoading implements StateUpdate<AppState> {

    private final ArObject objectEntity;

    public MarkObjectLoading(ArObject objectEntity) {
        this.objectEntity = objectEntity;
    }

    @Override
    public AppState apply(AppState prevState) {

        List<ObjectEntityAssets> entityAssets;

        // Without a session the list starts empty, but the returned session is still null, so the
        // list built here is dropped.
        if (prevState.sessionState != null && prevState.sessionState.objectEntityAssets != null) {

            entityAssets = kotlin.collections.CollectionsKt.toMutableList((Collection) prevState.sessionState.objectEntityAssets);
        } else {

            entityAssets = new ArrayList<ObjectEntityAssets>();
        }

        CompletableFuture<ModelRenderable> renderable = CompletableFuture.completedFuture(null);

        int entityIndex = -1;

        // Linear scan in which the first entry with an equal uid wins; areEqual lets two null uids
        // match.
        for (int i = 0; i < entityAssets.size(); i++) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(entityAssets.get(i).objectEntity.uid, objectEntity.uid)) {
                entityIndex = i;
                break;
            }
        }

        // Either replace the renderable of a known entity or add a new entry
        if (entityIndex == -1) {
            ArObject object = objectEntity;

            Map emptyMap = kotlin.collections.MapsKt.emptyMap();
            // A new entry starts with an empty map.
            entityAssets.add(new ObjectEntityAssets(object, renderable, emptyMap));
        } else {
            // ObjectEntityAssets mask 5 (binary 101) clears only bit 1, so the renderable is the
            // one value supplied for the existing entry.
            entityAssets.set(entityIndex, ObjectEntityAssets.copy(entityAssets.get(entityIndex), null, renderable, null, 5));
        }

        SessionState sessionState = prevState.sessionState;
        // Session mask 4193791 has only bit 9 clear, the slot given the updated list.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                entityAssets, null, null, null, null, false, null, null, 0, null, null, null, false, 4193791) : null,
                null, null, null, 239);
    }
}
