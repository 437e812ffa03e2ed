/*
 * Reports an id to a Logger together with download info, a marquee asset, a throwable, or a flag
 * and a value.
 */
package com.mellabex.arsdk.core;

public interface ErrorReporter {
  void report(Logger logger, String id, ExperienceDownloadInfo info);

  void report(Logger logger, String id, MarqueeAsset asset);

  void report(Logger logger, String id, Throwable error);

  void report(Logger logger, String id, boolean flag, Object value);
}
