package com.mellabex.arsdk.state;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 *
 * This class is responsible for handling the error when a texture of an object fails to load. If
 * the object entity is not among the object assets, the state is copied unchanged. Otherwise it
 * asserts that the texture future completed exceptionally and stores a copy of the object assets
 * in the session state.
 *
 * @param objectEntity The object entity whose texture failed to load
 * @param objectIndex The key of the texture in the object's textures
 * @param error The error that occurred
 *
 */
public final class TextureLoadFailed implements StateUpdate {

  /**
   * Matched against the object assets by uid, not by reference.
   */
  private final ArObject objectEntity;
  private final int objectIndex;

  public final Throwable error;
  public final boolean cancelled;

  public TextureLoadFailed(ArObject objectEntity,
                           int objectIndex, Throwable error, boolean cancelled) {
      Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
      Intrinsics.checkParameterIsNotNull(error, "error");
    this.objectEntity = objectEntity;
    this.objectIndex = objectIndex;
    this.error = error;
    this.cancelled = cancelled;
  }

  @Override
  public final Object apply(Object state) {
    AppState prevState = (AppState) state;
      Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    SessionState sessionState = prevState.sessionState;
    List<ObjectEntityAssets> assets;
    List objectAssets;
    // A missing session or asset list counts as empty, so the search finds nothing and the state
    // comes back as it was.
    if (sessionState != null && (assets = sessionState.objectEntityAssets) != null) {
      objectAssets = CollectionsKt.toMutableList((Collection) assets);
    } else {
      objectAssets = new ArrayList<>();
    }
    // Linear search that ends on the position of the first entry with the same uid, or on -1 when
    // none matches.
    int objectIndexInAssets = 0;
    Iterator iterator = objectAssets.iterator();

    while(true) {
      if (!iterator.hasNext()) {
        objectIndexInAssets = -1;
        break;
      }

      if (Intrinsics.areEqual(((ObjectEntityAssets) iterator.next()).objectEntity.uid, this.objectEntity.uid)) {
        break;
      }

      ++objectIndexInAssets;
    }

    if (objectIndexInAssets == -1) {
      // Mask 255 keeps every AppState field, so an unknown object yields a plain copy.
      return AppState.copy(prevState, null, null, null, false, null, null, null, null, 255);
    } else {
      Object textureFuture = MapUtilsKt.getOrNull(
        ((ObjectEntityAssets) objectAssets.get(objectIndexInAssets)).textures, this.objectIndex);
      // A known object without this texture key throws NullPointerException here, before the
      // assertion is reached.
      if (textureFuture == null) {
        Intrinsics.throwNpe();
      }
      // The update is valid only after the texture future has completed exceptionally.
      Assertions.Companion.check(((CompletableFuture) textureFuture).isCompletedExceptionally(),
        "[ARSDK] Assertion failed");
      SessionState currentSession = prevState.sessionState;
      // Mask 239 replaces only the fifth AppState field, the session. Mask 4193791 replaces only
      // the tenth session field, the asset list. A null session stays null.
      return AppState.copy(prevState, null, null, null, false,
          currentSession != null ? SessionState.copy$default(currentSession, null, null, null, null,
              false, null, null, null, false, objectAssets, null, null, null, null, false, null, null, 0, null, null, null, false, 4193791) : null, null, null, null, 239);
    }
  }
}
