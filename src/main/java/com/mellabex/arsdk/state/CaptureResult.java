/*
 * Models the outcome of a capture as one of three cases: no capture, a recorded video or a taken
 * photo. The video and photo cases carry the same three values, a file, a share type and an
 * integer orientation, and each defines equality, hashing and a short toString over them.
 */
package com.mellabex.arsdk.state;

import java.io.File;
import java.util.Objects;

public abstract class CaptureResult {

  /**
   * Has no fields and does not override equals, so the single INSTANCE is the value to compare
   * against; the private constructor stops other instances from being made.
   */
  public static final class NoCapture extends CaptureResult {

    public static final NoCapture INSTANCE = new NoCapture();

    private NoCapture() {
    }
  }

  public static final class VideoCapture extends CaptureResult {

    public final File file;

    public final ShareType mimeType;

    public final int orientation;

    public VideoCapture(
        final File file,
        final ShareType mimeType,
        final int orientation) {

      this.file = file;
      this.mimeType = mimeType;
      this.orientation = orientation;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      // The instanceof check means a video never equals a photo that holds the same file, share
      // type and orientation.
      if (!(o instanceof VideoCapture)) {
        return false;
      }

      final VideoCapture other = (VideoCapture) o;
      return Objects.equals(file, other.file)
          && Objects.equals(mimeType, other.mimeType)
          && orientation == other.orientation;
    }

    @Override
    public int hashCode() {
      // Mixes the file, share type and orientation with multiplier 31, matching the fields that
      // equals compares.
      int result = Objects.hashCode(file);
      result = result * 31 + Objects.hashCode(mimeType);
      result = result * 31 + Integer.hashCode(orientation);
      return result;
    }

    @Override
    public String toString() {
      return "Video(file=" + file + ", mimeType=" + mimeType + ", orientation=" + orientation + ")";
    }
  }

  public static final class PhotoCapture extends CaptureResult {

    public final File file;

    public final ShareType mimeType;

    public final int orientation;

    public PhotoCapture(
        final File file,
        final ShareType mimeType,
        final int orientation) {

      this.file = file;
      this.mimeType = mimeType;
      this.orientation = orientation;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      // Same rule as the video case: only another PhotoCapture can match.
      if (!(o instanceof PhotoCapture)) {
        return false;
      }

      final PhotoCapture other = (PhotoCapture) o;
      return Objects.equals(file, other.file)
          && Objects.equals(mimeType, other.mimeType)
          && orientation == other.orientation;
    }

    @Override
    public int hashCode() {
      int result = Objects.hashCode(file);
      result = result * 31 + Objects.hashCode(mimeType);
      result = result * 31 + Integer.hashCode(orientation);
      return result;
    }

    @Override
    public String toString() {
      return "Photo(file=" + file + ", mimeType=" + mimeType + ", orientation=" + orientation + ")";
    }
  }
}
