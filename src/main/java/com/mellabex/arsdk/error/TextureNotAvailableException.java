/*
 * Reports that a texture asset is not available, quoting its cache state in the message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ExperienceAsset;

import kotlin.jvm.internal.Intrinsics;

public final class TextureNotAvailableException  extends ArSdkException {

    public TextureNotAvailableException(ExperienceAsset texture) {
      super(TextureNotAvailableException.buildMessage(texture));
   }

    private static final String buildMessage(ExperienceAsset texture) {
      // The check runs inside the super(...) argument, so a null texture throws first.
      Intrinsics.checkParameterIsNotNull(texture, "texture");
      return "Texture is not available. Unable to build Texture for object with fetched state: " + texture.cacheState;
   }
}
