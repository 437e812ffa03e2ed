/*
 * Carries one activity lifecycle or memory-trim state as EventData for listeners.
 */
package com.yahoo.analytics.event;

public final class LifecycleEvent extends EventData {
  /**
   * This is null when built with the no-argument constructor, so listeners must allow for a
   * missing state.
   */
  public final LifecycleState type;

  public enum LifecycleState {
    ACTIVITY_CREATED,
    ACTIVITY_PAUSED,
    ACTIVITY_DESTROYED,
    ACTIVITY_RESUMED,
    ACTIVITY_STARTED,
    ACTIVITY_STOPPED,
    ACTIVITY_SAVESTATE,
    TRIM_MEMORY_BACKGROUND,
    TRIM_MEMORY_COMPLETE,
    TRIM_MEMORY_MODERATE,
    TRIM_MEMORY_RUNNING_CRITICAL,
    TRIM_MEMORY_RUNNING_LOW,
    TRIM_MEMORY_RUNNING_MODERATE,
    TRIM_MEMORY_UI_HIDDEN,
    /**
     * UNKNOWN is an explicit constant, distinct from the null type left by the no-argument
     * constructor.
     */
    UNKNOWN;

    /**
     * Each constant maps to its own name; for example, ACTIVITY_PAUSED gives "ACTIVITY_PAUSED",
     * the same text as name(). A constant not added to the switch would fall to the default and
     * give an empty string.
     */
    @Override
    public final String toString() {
      switch (this) {
        case ACTIVITY_CREATED:
          return "ACTIVITY_CREATED";
        case ACTIVITY_PAUSED:
          return "ACTIVITY_PAUSED";
        case ACTIVITY_DESTROYED:
          return "ACTIVITY_DESTROYED";
        case ACTIVITY_RESUMED:
          return "ACTIVITY_RESUMED";
        case ACTIVITY_STARTED:
          return "ACTIVITY_STARTED";
        case ACTIVITY_STOPPED:
          return "ACTIVITY_STOPPED";
        case ACTIVITY_SAVESTATE:
          return "ACTIVITY_SAVESTATE";
        case TRIM_MEMORY_BACKGROUND:
          return "TRIM_MEMORY_BACKGROUND";
        case TRIM_MEMORY_COMPLETE:
          return "TRIM_MEMORY_COMPLETE";
        case TRIM_MEMORY_MODERATE:
          return "TRIM_MEMORY_MODERATE";
        case TRIM_MEMORY_RUNNING_CRITICAL:
          return "TRIM_MEMORY_RUNNING_CRITICAL";
        case TRIM_MEMORY_RUNNING_LOW:
          return "TRIM_MEMORY_RUNNING_LOW";
        case TRIM_MEMORY_RUNNING_MODERATE:
          return "TRIM_MEMORY_RUNNING_MODERATE";
        case TRIM_MEMORY_UI_HIDDEN:
          return "TRIM_MEMORY_UI_HIDDEN";
        case UNKNOWN:
          return "UNKNOWN";
        default:
          return "";
      }
    }
  }

  public LifecycleEvent() {
    this.type = null;
  }

  public LifecycleEvent(LifecycleState type) {
    this.type = type;
      }
}
