package com.mellabex.arsdk.state;

/**
 * This enum holds the states for all the lifecycle events that the AR sdk might
 * need to be in.
 */
public enum ExperienceState {
  /**
   * AppState starts in NotStarted. Ordinals follow declaration order.
   */
  NotStarted,
  Initializing,
  Running,
  Paused,
  ShuttingDown,
  ShutdownCompleted
}
