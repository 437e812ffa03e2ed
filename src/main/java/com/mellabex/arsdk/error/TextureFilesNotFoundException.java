/*
 * Reports missing texture files for an asset, quoting the asset's cache state in the message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ExperienceAsset;

import kotlin.jvm.internal.Intrinsics;

public final class TextureFilesNotFoundException extends ArSdkException {

    public TextureFilesNotFoundException(ExperienceAsset texture) {
      super(TextureFilesNotFoundException.buildMessage(texture));
    }

    private static final String buildMessage(ExperienceAsset texture) {
      // A null texture fails here before the superclass constructor runs.
      Intrinsics.checkParameterIsNotNull(texture, "texture");
      return "Texture files not found. Unable to build Texture for object with fetched state: " + texture.cacheState;
    }
}
