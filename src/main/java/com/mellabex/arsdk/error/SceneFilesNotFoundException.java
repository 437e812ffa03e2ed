/*
 * Reports that a model renderable could not be built because an object's scene files are missing.
 * The message carries the object's uid and its model asset's cache state.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ArObject;
import com.mellabex.arsdk.state.ExperienceAsset;

import kotlin.jvm.internal.Intrinsics;

public final class SceneFilesNotFoundException extends ArSdkException {

    public SceneFilesNotFoundException(ArObject objectEntity) {
      super(SceneFilesNotFoundException.buildMessage(objectEntity));
    }

    /**
     * This is evaluated before the superclass constructor runs, so a null object fails here first.
     * A missing modelAsset appends the text "null" instead of throwing.
     */
    private static final String buildMessage(ArObject objectEntity) {
      Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
      StringBuilder builder = new StringBuilder();
      builder.append("Scene files not found. Unable to build ModelRenderable for object ");
      builder.append(objectEntity.uid);
      builder.append(" with fetched state: ");
      ExperienceAsset modelAsset = objectEntity.modelAsset;
      builder.append(modelAsset != null ? modelAsset.cacheState : null);
      return builder.toString();
   }
}
