/*
 * Signals an unsupported device when the Android version is too old.
 */
package com.mellabex.arsdk.error;

public final class AndroidVersionException extends UnsupportedDeviceException {

   public AndroidVersionException() {
      super("ARExperience requires Android N (API24) or later");
   }
}
