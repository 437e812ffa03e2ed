/*
 * Signals an unsupported device that lacks the required OpenGL ES version.
 */
package com.mellabex.arsdk.error;

public final class GlesVersionException extends UnsupportedDeviceException {

   public GlesVersionException() {
      super("ARExperience requires OpenGL ES 3.0 or later");
   }
}
