package com.yahoo.mobile.client.http;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IllegalFormatException;
import java.util.Locale;

public final class Logger {

  /**
   * Android priorities rise from VERBOSE to ERROR; a call logs only when its priority is at least
   * this level, so verbose and debug output is off by default.
   */
  private static int level = Log.INFO;

  // Tag/message helpers; each logs "[tag] message" one level above its name's varargs variant.
  public static void logDebug(String tag, String message) {
    // The message is passed as a format argument, so '%' characters in it are printed as-is.
    logDebug("[%s] %s", tag, message);
  }

  public static void logInfo(String tag, String message) {
    logInfo("[%s] %s", tag, message);
  }

  public static void logWarn(String tag, String message) {
    logWarn("[%s] %s", tag, message);
  }

  public static void logError(String tag, String message) {
    logError("[%s] %s", tag, message);
  }

  public static void logErrorWithStack(String tag, String message, Throwable throwable) {
    if (level <= Log.ERROR) {
      // The stack trace is appended after a newline as a third argument.
      logError("[%s] %s:\n%s", tag, message, Log.getStackTraceString(throwable));
    }
  }


  // Level-filtered logging with String.format-style arguments.
  public static void logVerbose(String tag, Object... objects) {
    if (level <= Log.VERBOSE) {
      print(Log.VERBOSE, tag, objects);
    }
  }

  public static void logDebug(String tag, Object... objects) {
    if (level <= Log.DEBUG) {
      print(Log.DEBUG, tag, objects);
    }
  }

  public static void logInfo(String tag, Object... objects) {
    if (level <= Log.INFO) {
      print(Log.INFO, tag, objects);
    }
  }

  public static void logWarn(String tag, Object... objects) {
    if (level <= Log.WARN) {
      print(Log.WARN, tag, objects);
    }
  }

  public static void logError(String tag, Object... objects) {
    if (level <= Log.ERROR) {
      print(Log.ERROR, tag, objects);
    }
  }

  public static void logException(Throwable throwable, String tag, Object... objects) {
    if (level <= Log.ERROR) {
      // Output reads "<ExceptionSimpleName> <formatted message>:" followed by the stack trace.
      print(
          Log.ERROR,
          "%s %s:\n%s",
          throwable.getClass().getSimpleName(),
          formatMessage(tag, objects),
          Log.getStackTraceString(throwable));
    }
  }

  /**
   * Inner static helper class for on-demand loading of println Method
   */
  static final class PrintlnHolder {
    /**
     * The holder idiom defers the reflective lookup to the first print call; class initialization
     * runs it once and is thread-safe.
     */
    private static final Method printlnMethod = findPrintlnMethod();
  }


  /**
   * Looks up println on com.yahoo.mobile.client.share.logging.Log, if that class exists at
   * runtime; returns null otherwise.
   */
  private static Method findPrintlnMethod() {
    Method result = null;
    try {
      Class<?> delegateClass = Class.forName("com.yahoo.mobile.client.share.logging.Log");
      // Looked up reflectively, so there is no compile-time dependency; stays null if the class or
      // method is absent.
      result = delegateClass.getMethod("println", new Class[]{Integer.TYPE, String.class, String.class});
    } catch (final ClassNotFoundException ignore) {
    } catch (final NoSuchMethodException ignore) {
    }
    return result;
  }

  /**
   * Formats the message, falling back to a description of the error if the format is illegal.
   *
   * @param tag  format string
   * @param args vararg list
   * @return formatted string
   */
  private static String formatMessage(String tag, Object... args) {
    try {
      // A fixed locale keeps number formatting the same on every device.
      return String.format(Locale.US, tag, args);
    } catch (IllegalFormatException exception) {
      // A bad format string never throws from a logging call; the format and its error are logged
      // instead.
      return "Illegal format: '" + tag + "':\n" + Log.getStackTraceString(exception);
    }
  }

  private static void print(int level, String tag, Object... args) {
    final String message = formatMessage(tag, args);
    if (null != PrintlnHolder.printlnMethod) {
      try {
        // A static method, so the receiver is null. If the call fails, the message falls through
        // to android.util.Log below.
        PrintlnHolder.printlnMethod.invoke(null, level, "YCrashManager", message);
        return;
      } catch (final IllegalAccessException ignore) {
      } catch (final InvocationTargetException ignore) {
      }
    }
    // Every message uses the same tag, whatever the caller's tag argument.
    Log.println(level, "YCrashManager", message);
  }

}
