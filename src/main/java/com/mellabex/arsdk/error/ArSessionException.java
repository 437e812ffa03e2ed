/*
 * Wraps ARCore availability failures as SDK errors and turns them into ReportError values for
 * display. fromUnavailable maps each ARCore UnavailableException subtype to a diagnostic message
 * and a string resource. createSessionError then builds an ArSessionException whose text joins
 * that message with the ARCore error's own message. The nested Companion holds the static
 * factories, and the public Companion field is its only instance.
 */
package com.mellabex.arsdk.error;

import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.mellabex.arsdk.R;
import com.mellabex.arsdk.core.ArSdkException;
import com.mellabex.arsdk.state.ReportError;

import kotlin.jvm.internal.Intrinsics;

public final class ArSessionException extends ArSdkException {
  /**
   * Singleton holder for the static factories; the byte argument only selects the public
   * constructor.
   */
  public static final Companion Companion = new Companion((byte) 0);

  public ArSessionException(String message) {
    super(message);
    // The check runs after super(message), so a null message reaches the superclass before this
    // throws.
    Intrinsics.checkParameterIsNotNull(message, "message");
  }

  public static final class Companion {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }

    /**
     * For example, message "Please install ARCore" with an ARCore message "x" gives "Init
     * ARSession failed. Message: Please install ARCore Error: x"; a null ARCore message appears as
     * "null".
     */
    private static ArSessionException createSessionError(UnavailableException unavailable, String message) {
      return create("Init ARSession failed. Message: " + message + " Error: " + unavailable.getMessage());
    }

    public static ArSessionException create(String message) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      return new ArSessionException(message);
    }

    /**
     * Two separate instanceof chains pick the text and the resource. The first sets the diagnostic
     * message, and the second chooses the user-facing string. Every path returns a ReportError,
     * and none throws for an unknown subtype.
     */
    public static ReportError fromUnavailable(UnavailableException unavailable) {
      Intrinsics.checkParameterIsNotNull(unavailable, "unavailable");
      String message;
      // UnavailableUserDeclinedInstallationException has no branch here, so it gets the "unknown"
      // text.
      if (unavailable instanceof UnavailableArcoreNotInstalledException) {
        message = "Please install ARCore";
      } else if (unavailable instanceof UnavailableApkTooOldException) {
        message = "Please update ARCore";
      } else if (unavailable instanceof UnavailableSdkTooOldException) {
        message = "Please update this app";
      } else if (unavailable instanceof UnavailableDeviceNotCompatibleException) {
        message = "This device does not support AR";
      } else {
        message = "Failed to create AR session (unknown)";
      }

      // The resource choice is independent of the message above. For example, a declined
      // installation carries the "unknown" message but still maps to the install-prompt resource.
      if (unavailable instanceof UnavailableArcoreNotInstalledException) {
        ArSessionException error = createSessionError(unavailable, message);
        return new ReportError(R.string.oath__please_install_ar_core_app, (Throwable) error, (byte) 0);
      } else {
        if (unavailable instanceof UnavailableApkTooOldException) {
          ArSessionException error = createSessionError(unavailable, message);
          return new ReportError(R.string.oath__unfortunately_your_device_does_not_support_arcore, (Throwable) error, (byte) 0);
        } else {
          if (unavailable instanceof UnavailableSdkTooOldException) {
            ArSessionException error = createSessionError(unavailable, message);
            return new ReportError(R.string.oath__please_update_ar_core_app, (Throwable) error, (byte) 0);
          } else {
            if (unavailable instanceof UnavailableDeviceNotCompatibleException) {
              ArSessionException error = createSessionError(unavailable, message);
              return new ReportError(R.string.oath__unfortunately_your_device_does_not_support_arcore, (Throwable) error, (byte) 0);
            } else {
              if (unavailable instanceof UnavailableUserDeclinedInstallationException) {
                ArSessionException error = createSessionError(unavailable, message);
                return new ReportError(R.string.oath__please_install_ar_core_app, (Throwable) error, (byte) 0);
              } else {
                // Any subtype not matched above falls back to the device-not-supported resource.
                ArSessionException error = createSessionError(unavailable, message);
                return new ReportError(R.string.oath__unfortunately_your_device_does_not_support_arcore, (Throwable) error, (byte) 0);
              }
            }
          }
        }
      }
    }
  }
}
