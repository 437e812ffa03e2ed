package com.mellabex.arsdk.state;

/**
 * This enum holds the information about the current tracking state of the AR application
 */
public enum FaceTrackingState {
  /**
   * Undefined is ordinal 0. Reordering changes ordinal() and compareTo.
   */
  Undefined,
  Tracking,
  NotTracking
}
