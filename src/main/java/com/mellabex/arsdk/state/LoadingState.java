/*
 * Tracks loading progress in three steps: not loaded, loading and loaded.
 */
package com.mellabex.arsdk.state;

public enum LoadingState {
  NotLoaded,
  Loading,
  Loaded
}
