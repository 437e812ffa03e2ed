/*
 * Declares a three-method log interface and a factory whose methods run an AR support check
 * through ArSupportChecker. createLogger and getLogger return the resulting SupportLevel rather
 * than a logger.
 */
package com.mellabex.arsdk.core;

import android.content.Context;

import com.mellabex.arsdk.state.ArSupportChecker;

import kotlin.jvm.internal.Intrinsics;

/** Logging interface of ARSDK, with a factory that checks the AR availability of the device. */
public interface Logger {
  void log(String message);

  void log(String message, String error);

  void log(String message, Object error);

  static LoggerFactory DEFAULT = LoggerFactory.INSTANCE;
  static SupportLevel getLogger(Context context) {
    return LoggerFactory.createLogger(context) ;
  }

  final class LoggerFactory {
     static final LoggerFactory INSTANCE = new LoggerFactory();

    private LoggerFactory() {}

    /** Checks the AR availability on a background thread. */
    public static void initInBackground(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Runs the same check as createLogger off the calling thread; the result is discarded and
      // the thread is not awaited.
      new Thread(new Runnable() {
        @Override
        public final void run() {
          new ArSupportChecker(new com.mellabex.arsdk.state.Logger("ARSDK", null));
          ArSupportChecker.Companion.getArAvailability(context);
        }
      }).start();
    }

    public static SupportLevel createLogger(Context context){
      Intrinsics.checkParameterIsNotNull(context, "context");
      new ArSupportChecker(new com.mellabex.arsdk.state.Logger("ARSDK", null));
      // Availability is read through ArSupportChecker.Companion, not through the instance built on
      // the line above.
      return ArSupportChecker.Companion.getArAvailability(context);

    }
  }

}
