/*
 * State update that records a loaded texture for one object entity. It copies the session's object
 * asset list and finds the entry whose entity uid equals this entity's uid. That entry is replaced
 * by a copy whose textures map binds objectIndex to an already completed future holding the
 * texture. If no entry matches, including when there is no session, the app state is copied
 * without any new values.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.Texture;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * This will update the object entity with the loaded texture.
 *
 * @param objectEntity The object entity to update with the texture
 * @param objectIndex The key of the texture in the object's textures
 * @param texture The texture to update with
 */
public final class SetObjectTexture implements StateUpdate {

  private final ArObject objectEntity;
  /**
   * A key into the entry's textures map, not a position in the asset list.
   */
  private final int objectIndex;
  private final Texture texture;

  public SetObjectTexture(ArObject objectEntity,
                          int objectIndex, Texture texture) {
      Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
      Intrinsics.checkParameterIsNotNull(texture, "texture");
    this.objectEntity = objectEntity;
    this.objectIndex = objectIndex;
    this.texture = texture;
  }

  @Override
  public final Object apply(Object state) {
    AppState prevState = (AppState) state;
      Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    SessionState sessionState = prevState.sessionState;
    List<ObjectEntityAssets> assets;
    List objectAssets;
    // toMutableList builds a new list, so replacing an element below leaves the previous state's
    // list as it was.
    if (sessionState != null && (assets = sessionState.objectEntityAssets) != null) {
      objectAssets = CollectionsKt.toMutableList((Collection) assets);
    } else {
      objectAssets = new ArrayList<>();
    }
    int objectIndexInAssets = 0;
    Iterator iterator = objectAssets.iterator();

    // Finds the first entry with an equal uid. The counter ends at that entry's position, or at -1
    // if the iterator runs out; for example, uids [u1, u2, u3] with this entity's uid u2 give 1.
    while(true) {
      if (!iterator.hasNext()) {
        objectIndexInAssets = -1;
        break;
      }

      if (Intrinsics.areEqual(((ObjectEntityAssets) iterator.next()).objectEntity.uid,
        this.objectEntity.uid)) {
        break;
      }

      ++objectIndexInAssets;
    }

    // No match: every copy argument is null, so the result carries no texture change.
    if (objectIndexInAssets == -1) {
      return AppState.copy(prevState, null, null, null, false, null, null, null, null, 255);
    } else {
      // MapsKt.plus returns a new map in which the new pair wins over an existing key. For
      // example, textures {0: f0} with objectIndex 1 become {0: f0, 1: completed(texture)}, and
      // objectIndex 0 would replace f0.
      objectAssets.set(objectIndexInAssets,
        ObjectEntityAssets.copy((ObjectEntityAssets) objectAssets.get(objectIndexInAssets), null,
          null, MapsKt.plus(((ObjectEntityAssets) objectAssets.get(objectIndexInAssets)).textures,
            TuplesKt.to(Integer.valueOf(this.objectIndex), CompletableFuture.completedFuture(this.texture))), 3));
      SessionState currentSession = prevState.sessionState;
      // The rebuilt asset list is what the session copy receives. If the session were null, null
      // would be passed, though a match cannot occur without a session.
      return AppState.copy(prevState, null, null, null, false,
        currentSession != null ? SessionState.copy$default(currentSession, null, null, null,
          null, false, null, null, null, false, objectAssets, null, null, null, null,
          false, null, null, 0, null, null, null, false, 4193791) : null, null, null, null, 239);
    }
  }
}
