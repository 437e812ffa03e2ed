/*
 * Each constant carries a fixed string code, read through the public rCode field or getRCode. The
 * codes are strings, not numbers.
 */
package com.dalvitra.rule;

/** Failure reasons, each with its reason code. */
public enum ErrorReason {
  NO_ADS("1"),
  TIMEOUT("102"),
  FETCHING("104"),
  PARSING("108"),
  PLAYBACK_ERROR("114"),
  INCOMPATIBLE_MEDIA_FILE("120"),
  EMPTY_RESPONSE("5122");

  public final String rCode;

  ErrorReason(String rCode) {
    this.rCode = rCode;
  }

  public final String getRCode() {
    return this.rCode;
  }
}
