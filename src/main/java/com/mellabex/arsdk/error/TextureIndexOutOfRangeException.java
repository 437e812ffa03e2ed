/*
 * Reports a texture index outside the valid range, quoting the index in its message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;

public final class TextureIndexOutOfRangeException extends ArSdkException {

    public TextureIndexOutOfRangeException(int index) {
      super(("Texture index " + index + " is out of range. Unable to build Texture for object"));
   }
}
