/*
 * SDK exception for unrecoverable errors. The companion's fatal factory prefixes the message, so
 * fatal("x") yields the message "Fatal error: x".
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.core.ArSdkException;

import kotlin.jvm.internal.Intrinsics;

public final class FatalErrorException extends ArSdkException {
  public static final Companion Companion = new Companion((byte) 0);

  public FatalErrorException(String message) {
    super(message);
    Intrinsics.checkParameterIsNotNull(message, "message");
  }

  public static final class Companion {
    private Companion() { }

    /**
     * The byte argument is ignored. This public constructor is what lets the static Companion
     * field be created.
     */
    public Companion(byte marker) {
      this();
    }

    public static FatalErrorException fatal(String message) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      return new FatalErrorException("Fatal error: " + message);
    }
  }
}
