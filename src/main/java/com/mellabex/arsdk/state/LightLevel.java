package com.mellabex.arsdk.state;

/**
 * This class holds the information about the amount of light in the environment where the app is
 * being run
 */
public enum LightLevel {

  /**
   * Undefined is ordinal 0. Reordering changes ordinal() and compareTo.
   */
  Undefined,
  AcceptableLight,
  LowLight
}
