package com.mellabex.arsdk.state;

/**
 * This enum holds the information about the different modes for operation.
 */
public enum DisplayState {

  /**
   * Ordinals follow declaration order, so reordering changes ordinal() and compareTo.
   */
  PreviewMode,
  ArMode,
  CaptureMode,
  ShareMode
}
