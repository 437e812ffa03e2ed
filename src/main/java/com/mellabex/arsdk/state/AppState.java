/*
 * Holds the whole application state as one immutable value: each field is final, and a change is
 * made by building a new instance through copy rather than by mutating one. The public constructor
 * gives the starting state, and copy derives each later state from an existing one, choosing field
 * by field between the source and the new values with a bitmask. equals, hashCode and toString
 * cover all eight fields, the private debug state included, so two snapshots match only when every
 * part matches.
 */
package com.mellabex.arsdk.state;

import java.util.Objects;

/**
 * Immutable snapshot of the whole application state.
 */
public final class AppState {

  public final DeviceState deviceState;

  public final InstallationState installationState;

  public final ExperienceState experienceState;

  public final boolean shutdownRequested;

  /**
   * Null in the starting state; a session exists only once one is set through copy.
   */
  public final SessionState sessionState;
  /**
   * Also null in the starting state.
   */
  public final WebViewState overlappingFragment;
  public final ErrorState errorState;
  /**
   * Private with no getter here, yet still part of equals, hashCode and toString.
   */
  private final DebugState debugState;

  public AppState() {
    // Starts at ExperienceState.NotStarted with shutdown not requested and no session or
    // overlapping fragment; the private constructor takes errorState before overlappingFragment,
    // so the arguments follow that order.
    this(
        new DeviceState(),
        new InstallationState(),
        ExperienceState.NotStarted,
        false,
        null,
        new ErrorState(),
        null,
        new DebugState()
    );
  }

  private AppState(
      final DeviceState deviceState,
      final InstallationState installationState,
      final ExperienceState experienceState,
      final boolean shutdownRequested,
      final SessionState sessionState,
      final ErrorState errorState,
      final WebViewState overlappingFragment,
      final DebugState debugState) {

    this.deviceState = deviceState;
    this.installationState = installationState;
    this.experienceState = experienceState;
    this.shutdownRequested = shutdownRequested;
    this.sessionState = sessionState;
    this.errorState = errorState;
    this.overlappingFragment = overlappingFragment;
    this.debugState = debugState;
  }

  /**
   * Returns a copy of {@code src}; every value whose bit is set in {@code flags} is taken from
   * {@code src} instead of the given argument.
   */
  public static AppState copy(
      final AppState src,
      DeviceState deviceState,
      InstallationState installationState,
      ExperienceState experienceState,
      boolean shutdownRequested,
      SessionState sessionState,
      ErrorState errorState,
      WebViewState overlappingFragment,
      DebugState debugState,
      final int flags) {

    // Bit 0x1 keeps the source device state, 0x2 installation, 0x4 experience, 0x8 the shutdown
    // flag, 0x10 session, 0x20 error, 0x40 overlapping fragment and 0x80 debug; flags 0xFB, for
    // example, yields src with only experienceState replaced, and the other arguments are ignored.
    if ((flags & 0x1) != 0) {
      deviceState = src.deviceState;
    }

    if ((flags & 0x2) != 0) {
      installationState = src.installationState;
    }

    if ((flags & 0x4) != 0) {
      experienceState = src.experienceState;
    }

    if ((flags & 0x8) != 0) {
      shutdownRequested = src.shutdownRequested;
    }

    if ((flags & 0x10) != 0) {
      sessionState = src.sessionState;
    }

    if ((flags & 0x20) != 0) {
      errorState = src.errorState;
    }

    if ((flags & 0x40) != 0) {
      overlappingFragment = src.overlappingFragment;
    }

    if ((flags & 0x80) != 0) {
      debugState = src.debugState;
    }

    // Arguments go in constructor order, where errorState precedes overlappingFragment.
    return new AppState(
        deviceState,
        installationState,
        experienceState,
        shutdownRequested,
        sessionState,
        errorState,
        overlappingFragment,
        debugState
    );
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof AppState)) {
      return false;
    }

    final AppState other = (AppState) o;
    // Objects.equals accepts the null session and fragment of the starting state.
    return Objects.equals(deviceState, other.deviceState)
        && Objects.equals(installationState, other.installationState)
        && Objects.equals(experienceState, other.experienceState)
        && shutdownRequested == other.shutdownRequested
        && Objects.equals(sessionState, other.sessionState)
        && Objects.equals(errorState, other.errorState)
        && Objects.equals(overlappingFragment, other.overlappingFragment)
        && Objects.equals(debugState, other.debugState);
  }

  @Override
  public int hashCode() {
    // Combines field hashes with multiplier 31 in field order, a boolean counting as 1 or 0, so a
    // change to any field, the debug state included, usually changes the hash.
    int result = Objects.hashCode(deviceState);
    result = result * 31 + Objects.hashCode(installationState);
    result = result * 31 + Objects.hashCode(experienceState);
    result = result * 31 + (shutdownRequested ? 1 : 0);
    result = result * 31 + Objects.hashCode(sessionState);
    result = result * 31 + Objects.hashCode(errorState);
    result = result * 31 + Objects.hashCode(overlappingFragment);
    result = result * 31 + Objects.hashCode(debugState);
    return result;
  }

  @Override
  public String toString() {
    return "AppState(deviceState=" + deviceState
        + ", installationState=" + installationState
        + ", experienceState=" + experienceState
        + ", shutdownRequested=" + shutdownRequested
        + ", sessionState=" + sessionState
        + ", errorState=" + errorState
        + ", overlappingFragment=" + overlappingFragment
        + ", debugState=" + debugState + ")";
  }
}
