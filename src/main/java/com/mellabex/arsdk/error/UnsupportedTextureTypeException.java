/*
 * Reports a texture asset type that cannot be built, quoting the asset's type in the message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ExperienceAsset;

import kotlin.jvm.internal.Intrinsics;

public final class UnsupportedTextureTypeException extends ArSdkException {


    public UnsupportedTextureTypeException(ExperienceAsset texture) {
      super(UnsupportedTextureTypeException.buildMessage(texture));
   }

    private static final String buildMessage(ExperienceAsset texture) {
      // A null texture throws here, before the exception itself exists.
      Intrinsics.checkParameterIsNotNull(texture, "texture");
      return "Unsupported texture asset type. Unable to build Texture for object with scene type: " + texture.assetType;
   }
}
