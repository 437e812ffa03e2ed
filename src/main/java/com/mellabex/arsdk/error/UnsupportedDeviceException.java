/*
 * Abstract base for errors raised when the device cannot run the experience; subclasses supply the
 * message.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;

import kotlin.jvm.internal.Intrinsics;

public abstract class UnsupportedDeviceException extends ArSdkException {
  public UnsupportedDeviceException(String message) {
    super(message);
    Intrinsics.checkParameterIsNotNull(message, "message");
  }
}
