/*
 * Holds capture settings and progress as an immutable value: the orientation used for capture, the
 * photo capture lifecycle and the video recorder state. New values come from copy, which takes
 * each field either from a source instance or from its argument according to a bitmask.
 */
package com.mellabex.arsdk.state;

import java.util.Objects;

/**
 * This class holds the state related to the capture path of the app
 */
public final class CaptureState {

  public final int captureOrientation;

  public final CaptureLifecycle photoCaptureStatus;

  public final RecorderState videoCaptureStatus;

  public CaptureState() {
    // Starts at orientation 0, with photo capture Initialized and the recorder waiting for audio
    // permission.
    this(
        0,
        CaptureLifecycle.Initialized,
        RecorderState.WaitingForAudioPermission
    );
  }

  private CaptureState(
      final int captureOrientation,
      final CaptureLifecycle photoCaptureStatus,
      final RecorderState videoCaptureStatus) {

    this.captureOrientation = captureOrientation;
    this.photoCaptureStatus = photoCaptureStatus;
    this.videoCaptureStatus = videoCaptureStatus;
  }

  public static CaptureState copy(
      final CaptureState src,
      int captureOrientation,
      CaptureLifecycle photoCaptureStatus,
      RecorderState videoCaptureStatus,
      final int flags) {

    // Bit 0x1 keeps the source orientation, 0x2 the photo status and 0x4 the video status; flags
    // 0x3, for instance, copies src but takes videoCaptureStatus from the argument, while flags
    // 0x7 returns an equal copy of src.
    if ((flags & 0x1) != 0) {
      captureOrientation = src.captureOrientation;
    }

    if ((flags & 0x2) != 0) {
      photoCaptureStatus = src.photoCaptureStatus;
    }

    if ((flags & 0x4) != 0) {
      videoCaptureStatus = src.videoCaptureStatus;
    }

    return new CaptureState(
        captureOrientation,
        photoCaptureStatus,
        videoCaptureStatus
    );
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof CaptureState)) {
      return false;
    }

    final CaptureState other = (CaptureState) o;
    return captureOrientation == other.captureOrientation
        && Objects.equals(photoCaptureStatus, other.photoCaptureStatus)
        && Objects.equals(videoCaptureStatus, other.videoCaptureStatus);
  }

  @Override
  public int hashCode() {
    int result = Integer.hashCode(captureOrientation);
    result = result * 31 + Objects.hashCode(photoCaptureStatus);
    result = result * 31 + Objects.hashCode(videoCaptureStatus);
    return result;
  }

  @Override
  public String toString() {
    return "CaptureState(captureOrientation=" + captureOrientation
        + ", photoCaptureStatus=" + photoCaptureStatus
        + ", videoCaptureStatus=" + videoCaptureStatus + ")";
  }
}
