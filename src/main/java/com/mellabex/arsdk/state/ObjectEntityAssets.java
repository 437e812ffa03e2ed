/*
 * Pairs an AR object with the pending loads of its model and of its textures, keyed by integer.
 * Fields are final, and copy builds a new instance, taking each field from a source or from its
 * argument by bitmask.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Texture;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * This class encloses the relationship between a rendered AR object entity and its assets.
 */
public final class ObjectEntityAssets {

  public final ArObject objectEntity;

  public final CompletableFuture<ModelRenderable> modelRenderable;

  public final Map<Integer, CompletableFuture<Texture>> textures;

  public ObjectEntityAssets(
      final ArObject objectEntity,
      final CompletableFuture<ModelRenderable> modelRenderable,
      final Map<Integer, ? extends CompletableFuture<Texture>> textures) {

    this.objectEntity = objectEntity;
    this.modelRenderable = modelRenderable;
    // The unchecked cast keeps the same map instance and only widens its declared value type from
    // a wildcard to CompletableFuture of Texture, without copying.
    this.textures = (Map<Integer, CompletableFuture<Texture>>) (Map) textures;
  }

  public static ObjectEntityAssets copy(
      final ObjectEntityAssets src,
      ArObject objectEntity,
      CompletableFuture<ModelRenderable> modelRenderable,
      Map<Integer, CompletableFuture<Texture>> textures,
      final int flags) {

    // Bit 0x1 keeps the source object, 0x2 the model future and 0x4 the texture map; flags 0x5,
    // for example, replaces only the model future.
    if ((flags & 0x1) != 0) {
      objectEntity = src.objectEntity;
    }

    if ((flags & 0x2) != 0) {
      modelRenderable = src.modelRenderable;
    }

    if ((flags & 0x4) != 0) {
      textures = src.textures;
    }

    return new ObjectEntityAssets(
        objectEntity,
        modelRenderable,
        textures
    );
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ObjectEntityAssets)) {
      return false;
    }

    final ObjectEntityAssets other = (ObjectEntityAssets) o;
    // CompletableFuture does not override equals, so futures match only when they are the same
    // instance, not when they complete to equal results.
    return Objects.equals(objectEntity, other.objectEntity)
        && Objects.equals(modelRenderable, other.modelRenderable)
        && Objects.equals(textures, other.textures);
  }

  @Override
  public int hashCode() {
    int result = Objects.hashCode(objectEntity);
    result = result * 31 + Objects.hashCode(modelRenderable);
    result = result * 31 + Objects.hashCode(textures);
    return result;
  }

  @Override
  public String toString() {
    return "ObjectEntityAssets(objectEntity=" + objectEntity
        + ", modelRenderable=" + modelRenderable
        + ", textures=" + textures + ")";
  }
}
