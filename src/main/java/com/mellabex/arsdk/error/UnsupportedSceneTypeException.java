/*
 * Reports a model asset type that cannot be turned into a renderable, quoting the object's uid and
 * the asset type in the message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ArObject;
import com.mellabex.arsdk.state.ExperienceAsset;

import kotlin.jvm.internal.Intrinsics;

public final class UnsupportedSceneTypeException extends ArSdkException {

    public UnsupportedSceneTypeException(ArObject objectEntity) {
      super(UnsupportedSceneTypeException.buildMessage(objectEntity));
    }

    /**
     * Unlike the scene-availability errors, this appends assetType rather than cacheState. A null
     * modelAsset appends "null", and a null objectEntity throws before the superclass constructor
     * runs.
     */
    private static final String buildMessage(ArObject objectEntity) {
      Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
      StringBuilder builder = new StringBuilder();
      builder.append("Unsupported scene asset type. Unable to build ModelRenderable for object ");
      builder.append(objectEntity.uid);
      builder.append(" with scene type: ");
      ExperienceAsset modelAsset = objectEntity.modelAsset;
      builder.append(modelAsset != null?modelAsset.assetType:null);
      return builder.toString();
    }
}
