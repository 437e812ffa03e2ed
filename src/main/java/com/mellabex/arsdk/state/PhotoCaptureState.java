/*
 * Photo capture steps modelled as nested subclasses, most of them state updates that move the
 * session's capture status through a fixed cycle. PrepareForCapture needs Initialized and sets
 * PreparingForCapture. TakePhotoInProgress needs that and sets TakingPhotoInProgress.
 * TakePhotoSucceed and TakePhotoFailed need TakingPhotoInProgress and return to Initialized, with
 * the failure also queuing a minor error. Destroyed sets Destroyed without checking the status,
 * and ReadyForCapture only carries the scene view. Every apply throws when the app state has no
 * session.
 */
package com.mellabex.arsdk.state;

import android.graphics.Bitmap;

import com.google.ar.sceneform.SceneView;
import com.mellabex.arsdk.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class PhotoCaptureState {
  private PhotoCaptureState() { }

  /**
   * Subclasses chain through this constructor; its byte argument is ignored.
   */
  public PhotoCaptureState(byte marker) {
    this();
  }

  /**
   * Step that starts a capture from the Initialized status.
   */
  public static final class PrepareForCapture extends PhotoCaptureState implements StateUpdate {
    public final WeakReference<SceneView> sceneView;

    /**
     * WeakReference does not override equals, so two instances are equal only when they hold the
     * very same reference object, not merely the same SceneView.
     */
    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof PhotoCaptureState.PrepareForCapture) {
          PhotoCaptureState.PrepareForCapture prepare = (PhotoCaptureState.PrepareForCapture)other;
          if (Intrinsics.areEqual(this.sceneView, prepare.sceneView)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      WeakReference<SceneView> reference = this.sceneView;
      return reference != null ? reference.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "PrepareForCapture(sceneView=" + this.sceneView + ")";
    }

    public PrepareForCapture(WeakReference<SceneView> sceneView) {
      super((byte) 0);
      Intrinsics.checkParameterIsNotNull(sceneView, "sceneView");
      this.sceneView = sceneView;
    }

    @Override
    public final Object apply(Object state) {
      AppState prevState = (AppState) state;
        Intrinsics.checkParameterIsNotNull(prevState, "prevState");
      SessionState sessionState = prevState.sessionState;
      // A missing session throws NullPointerException here, before the status is read.
      if (sessionState == null) {
        Intrinsics.throwNpe();
      }
      // Any status other than Initialized fails the check, so preparation cannot start while a
      // capture is already under way or after Destroyed.
      Assertions.Companion.check(sessionState.captureState.photoCaptureStatus
        == CaptureLifecycle.Initialized, "[ARSDK] Assertion failed");
      SessionState currentSession = prevState.sessionState;
      // The new capture state has status PreparingForCapture and receives the session's
      // displayOrientation as its int argument. The copied session then replaces the previous one
      // in the returned app state.
      return AppState.copy(prevState, null, null, null, false,
        SessionState.copy$default(currentSession, null, null, null, null, false, null,
          null, null, false, null, null, null, null, null, false,
          CaptureState.copy(prevState.sessionState.captureState,
          prevState.sessionState.displayOrientation, CaptureLifecycle.PreparingForCapture, null, 4), null, 0, null, null,
              null, false, 4161535), null, null, null, 239);
    }
  }

  /**
   * Event carrying the scene view. It has no apply step, so it does not change the capture status
   * by itself.
   */
  public static final class ReadyForCapture extends PhotoCaptureState implements Describable {
    public final WeakReference<SceneView> sceneView;

    public ReadyForCapture(WeakReference<SceneView> sceneView) {
      super((byte) 0);
      Intrinsics.checkParameterIsNotNull(sceneView, "sceneView");
      this.sceneView = sceneView;
    }

    /**
     * As in PrepareForCapture, equality compares the WeakReference objects themselves.
     */
    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof PhotoCaptureState.ReadyForCapture) {
          PhotoCaptureState.ReadyForCapture ready = (PhotoCaptureState.ReadyForCapture)other;
          if (Intrinsics.areEqual(this.sceneView, ready.sceneView)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      WeakReference<SceneView> reference = this.sceneView;
      return reference != null ? reference.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "ReadyForCapture(sceneView=" + this.sceneView + ")";
    }
  }

  /**
   * Step marking the shot as under way. Within this class, the bitmap is read only by equals,
   * hashCode and toString.
   */
  public static final class TakePhotoInProgress extends PhotoCaptureState implements StateUpdate {
    private final Bitmap outputBitmap;

    public TakePhotoInProgress(Bitmap outputBitmap) {
      super((byte) 0);
        Intrinsics.checkParameterIsNotNull(outputBitmap, "outputBitmap");
      this.outputBitmap = outputBitmap;
    }

    @Override
    public final Object apply(Object state) {
      AppState prevState = (AppState) state;
        Intrinsics.checkParameterIsNotNull(prevState, "prevState");
      SessionState sessionState = prevState.sessionState;
      if (sessionState == null) {
        Intrinsics.throwNpe();
      }
      // Requires PreparingForCapture, so this step only succeeds after PrepareForCapture has been
      // applied.
      Assertions.Companion.check(
              sessionState.captureState.photoCaptureStatus == CaptureLifecycle.PreparingForCapture,
        "[ARSDK] Assertion failed");
      // Capture status becomes TakingPhotoInProgress, which is the status both TakeSucceed and
      // TakeFailed require.
      return AppState.copy(prevState, null, null, null, false,
        SessionState.copy$default(prevState.sessionState, null, null, null, null,
              false, null, null, null, false, null, null, null, null, null, false,
            CaptureState.copy(prevState.sessionState.captureState,
              0, CaptureLifecycle.TakingPhotoInProgress, null, 5)
              , null, 0, null, null, null, false, 4161535), null, null,
          null, 239);
    }

    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof PhotoCaptureState.TakePhotoInProgress) {
          PhotoCaptureState.TakePhotoInProgress inProgress = (PhotoCaptureState.TakePhotoInProgress)other;
          if (Intrinsics.areEqual(this.outputBitmap, inProgress.outputBitmap)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      Bitmap bitmap = this.outputBitmap;
      return bitmap != null ? bitmap.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "TakePhotoInProgress(outputBitmap=" + this.outputBitmap + ")";
    }
  }

  /**
   * Step that completes a capture. Applying it also writes photoIndex on this instance, so the
   * object changes when the store runs it.
   */
  public static final class TakePhotoSucceed extends PhotoCaptureState implements StateUpdate {
    /**
     * Stays 0 until apply runs. It is left out of equals and hashCode, so two instances with
     * different values can still compare equal.
     */
    public int photoIndex;
    public final File takenPhotoFile;

    public TakePhotoSucceed(File takenPhotoFile) {
      super((byte) 0);
        Intrinsics.checkParameterIsNotNull(takenPhotoFile, "takenPhotoFile");
      this.takenPhotoFile = takenPhotoFile;
    }

    @Override
    public final Object apply(Object state) {
      AppState prevState = (AppState) state;
        Intrinsics.checkParameterIsNotNull(prevState, "prevState");
      SessionState sessionState = prevState.sessionState;
      if (sessionState == null) {
        Intrinsics.throwNpe();
      }
      // Only a capture in TakingPhotoInProgress can succeed; any other status fails the check.
      Assertions.Companion.check(sessionState.captureState
        .photoCaptureStatus == CaptureLifecycle.TakingPhotoInProgress,
        "[ARSDK] Assertion failed");
      // Copies the capture orientation from the previous state, e.g. a previous capture state with
      // captureOrientation 90 leaves photoIndex at 90. Applying the same instance again overwrites
      // the value.
      this.photoIndex = prevState.sessionState.captureState.captureOrientation;
      // Status returns to Initialized, so a later PrepareForCapture passes its check.
      return AppState.copy(prevState, null, null, null, false,
        SessionState.copy$default(prevState.sessionState, null, null, null, null,
              false, null, null, null, false, null, null, null, null, null, false,
            CaptureState.copy(prevState.sessionState.captureState,
              0, CaptureLifecycle.Initialized, null, 4)
              , null, 0, null, null, null, false, 4161535), null, null,
          null, 239);
    }

    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof PhotoCaptureState.TakePhotoSucceed) {
          PhotoCaptureState.TakePhotoSucceed succeed = (PhotoCaptureState.TakePhotoSucceed)other;
          if (Intrinsics.areEqual(this.takenPhotoFile, succeed.takenPhotoFile)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      File file = this.takenPhotoFile;
      return file != null ? file.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "TakePhotoSucceed(takenPhotoFile=" + this.takenPhotoFile + ")";
    }
  }

  /**
   * Step for a capture that threw; the error is kept for the minor error entry and for equality.
   */
  public static final class TakePhotoFailed extends PhotoCaptureState implements StateUpdate {
    private final Throwable error;

    public TakePhotoFailed(Throwable error) {
      super((byte) 0);
        Intrinsics.checkParameterIsNotNull(error, "error");
      this.error = error;
    }

    @Override
    public final Object apply(Object state) {
      AppState prevState = (AppState) state;
        Intrinsics.checkParameterIsNotNull(prevState, "prevState");
      SessionState sessionState = prevState.sessionState;
      if (sessionState == null) {
        Intrinsics.throwNpe();
      }
      // Same precondition as the success step: the status must be TakingPhotoInProgress.
      Assertions.Companion.check(sessionState.captureState.photoCaptureStatus == CaptureLifecycle.TakingPhotoInProgress,
        "[ARSDK] Assertion failed");
      // The new error goes into the queue returned by copy(), which is then placed in the new
      // error state, rather than being added straight to prevState's queue.
      ErrorQueue minorErrors = prevState.errorState.minorErrors.copy();
      // The entry pairs the unable-to-take-photo string resource with the caught throwable.
      minorErrors.add(new SingleError(R.string.oath__unable_to_take_photo_try_again, this.error));
      // Unlike the other steps, this copy replaces both the session and the error state, with
      // status back at Initialized so the user can try again.
      return AppState.copy(prevState, null, null, null, false,
        SessionState.copy$default(prevState.sessionState, null, null, null, null,
              false, null, null, null, false, null, null, null, null, null, false,
            CaptureState.copy(prevState.sessionState.captureState, 0,
              CaptureLifecycle.Initialized, null, 4),
              null, 0, null, null, null, false, 4161535), ErrorState.copy(prevState.errorState,
          null, minorErrors, 1), null, null, 207);
    }

    @Override
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof PhotoCaptureState.TakePhotoFailed) {
          PhotoCaptureState.TakePhotoFailed failed = (PhotoCaptureState.TakePhotoFailed)other;
          if (Intrinsics.areEqual(this.error, failed.error)) {
            return true;
          }
        }

        return false;
      } else {
        return true;
      }
    }

    @Override
    public int hashCode() {
      Throwable throwable = this.error;
      return throwable != null ? throwable.hashCode() : 0;
    }

    @Override
    public String toString() {
      return "TakePhotoFailed(error=" + this.error + ")";
    }
  }

  /**
   * Singleton step that marks the capture lifecycle Destroyed. It has no status check, so it
   * applies from any status, but it still needs a session.
   */
  public static final class Destroyed extends PhotoCaptureState implements StateUpdate {
    public static final PhotoCaptureState.Destroyed instance;

    private Destroyed() {
      super((byte) 0);
    }

    @Override
    public final Object apply(Object state) {
      AppState prevState = (AppState) state;
        Intrinsics.checkParameterIsNotNull(prevState, "prevState");
      SessionState sessionState = prevState.sessionState;
      if (sessionState == null) {
        Intrinsics.throwNpe();
      }
      return AppState.copy(prevState, null, null, null, false, SessionState
          .copy$default(sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false,
        CaptureState.copy(prevState.sessionState.captureState, 0, CaptureLifecycle.Destroyed, null, 5), null, 0, null, null,
              null, false, 4161535), null, null, null, 239);
    }

    static {
        // Built once during class initialization. With the constructor private, this is the only
        // instance.
        Destroyed destroyed = new Destroyed();
        instance = destroyed;
    }
  }
}
