/*
 * Models the video recorder's life cycle as state steps. Each nested action is a StateUpdate whose
 * apply takes the previous AppState and returns one built through AppState.copy,
 * SessionState.copy$default and CaptureState.copy, usually setting
 * captureState.videoCaptureStatus. The checks in apply imply an order: InitializeMediaRecorder,
 * then MediaRecorderInitialized, then PrepareForCapture, which needs MediaRecorderInitialized,
 * then RecordingStarted, which needs PreparingForCapture. The failure actions add a SingleError to
 * a copy of the minor error queue. DestroyRecorder sets Destroyed with no check.
 */
package com.mellabex.arsdk.state;

import android.util.Size;
import android.view.Surface;

import com.google.ar.sceneform.SceneView;
import com.mellabex.arsdk.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class RecordingAction {

    /**
     * Moves an initialized recorder to PreparingForCapture. apply itself does not read sceneView
     * or outputFile; they only take part in equals, hashCode and toString.
     */
    public static final class PrepareForCapture extends RecordingAction implements StateUpdate {
        /**
         * Held weakly, so this action does not keep the SceneView reachable, and get() can return
         * null once it has been collected.
         */
        public final WeakReference<SceneView> sceneView;
        public final File outputFile;

        public PrepareForCapture(WeakReference<SceneView> sceneView, File outputFile) {
            super((byte) 0);
            // Null arguments are rejected here, so the null branches in hashCode cannot be taken
            // for instances built through this constructor.
            Intrinsics.checkParameterIsNotNull(sceneView, "sceneView");
            Intrinsics.checkParameterIsNotNull(outputFile, "outputFile");
            this.sceneView = sceneView;
            this.outputFile = outputFile;
        }

        public final boolean equals(Object obj) {
            // WebReference keeps Object's identity equals. Two actions that wrap the same
            // SceneView in distinct WeakReference objects therefore compare unequal.
            return this != obj ? !(obj instanceof PrepareForCapture) ? false : !Intrinsics.areEqual(this.sceneView, ((PrepareForCapture) obj).sceneView) ? false : Intrinsics.areEqual(this.outputFile, ((PrepareForCapture) obj).outputFile) : true;
        }

        public final int hashCode() {
            int i = 0;
            // The hash is 31 times hash(sceneView) plus hash(outputFile). For hashes 2 and 5 this
            // gives 2*31+5 = 67.
            int hashCode = (this.sceneView != null ? this.sceneView.hashCode() : 0) * 31;
            if (this.outputFile != null) {
                i = this.outputFile.hashCode();
            }
            return hashCode + i;
        }

        public final String toString() {
            return "PrepareForCapture(sceneView=" + this.sceneView + ", outputFile=" + this.outputFile + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // Dispatching this before MediaRecorderInitialized has been applied fails the check.
            Assertions.Companion.check(appState.sessionState.captureState.videoCaptureStatus == RecorderState.MediaRecorderInitialized, "[ARSDK] Assertion failed");
            // Passes the session's displayOrientation, together with
            // RecorderState.PreparingForCapture, into CaptureState.copy.
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, appState.sessionState.displayOrientation, null, RecorderState.PreparingForCapture, 2), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    /**
     * Marks recording as started once the output file and encoder Surface exist. apply does not
     * read either field.
     */
    public static final class RecordingStarted extends RecordingAction implements StateUpdate {
        public final File outputFile;
        public final Surface encoderSurface;

        public RecordingStarted(File outputFile, Surface encoderSurface) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(outputFile, "outputFile");
            Intrinsics.checkParameterIsNotNull(encoderSurface, "encoderSurface");
            this.outputFile = outputFile;
            this.encoderSurface = encoderSurface;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof RecordingStarted) ? false : !Intrinsics.areEqual(this.outputFile, ((RecordingStarted) obj).outputFile) ? false : Intrinsics.areEqual(this.encoderSurface, ((RecordingStarted) obj).encoderSurface) : true;
        }

        public final int hashCode() {
            int i = 0;
            // Same 31*a+b scheme. For an output file hash of 3 and a surface hash of 4, the result
            // is 3*31+4 = 97.
            int hashCode = (this.outputFile != null ? this.outputFile.hashCode() : 0) * 31;
            if (this.encoderSurface != null) {
                i = this.encoderSurface.hashCode();
            }
            return hashCode + i;
        }

        public final String toString() {
            return "RecordingStarted(outputFile=" + this.outputFile + ", encoderSurface=" + this.encoderSurface + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // RecordingStarted must therefore follow PrepareForCapture. Arriving straight after
            // initialization fails this check.
            Assertions.Companion.check(appState.sessionState.captureState.videoCaptureStatus == RecorderState.PreparingForCapture, "[ARSDK] Assertion failed");
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, RecorderState.RecordingInProgress, 3), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    /**
     * A singleton with a private constructor and no equals override, so comparisons with it are by
     * identity with instance.
     */
    public static final class InitializeMediaRecorder extends RecordingAction implements StateUpdate {
        public static final InitializeMediaRecorder instance = new InitializeMediaRecorder();

        private InitializeMediaRecorder() {
            super((byte) 0);
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // While initialization is under way or already done, this returns the very same state
            // object, so a repeated dispatch does not restart it. From any other status, including
            // Destroyed or MediaRecorderInitializationFailed, the recorder moves to
            // MediaRecorderInitializing.
            if (appState.sessionState.captureState.videoCaptureStatus == RecorderState.MediaRecorderInitializing || appState.sessionState.captureState.videoCaptureStatus == RecorderState.MediaRecorderInitialized) {
                return appState;
            }
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, RecorderState.MediaRecorderInitializing, 3), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    /**
     * Reports that the recorder finished initializing. apply does not read outputFile or size.
     */
    public static final class MediaRecorderInitialized extends RecordingAction implements StateUpdate {
        public final File outputFile;
        public final Size size;

        public MediaRecorderInitialized(File outputFile, Size size) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(outputFile, "outputFile");
            Intrinsics.checkParameterIsNotNull(size, "size");
            this.outputFile = outputFile;
            this.size = size;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof MediaRecorderInitialized) ? false : !Intrinsics.areEqual(this.outputFile, ((MediaRecorderInitialized) obj).outputFile) ? false : Intrinsics.areEqual(this.size, ((MediaRecorderInitialized) obj).size) : true;
        }

        public final int hashCode() {
            int i = 0;
            // For hashes 1 and 2 the result is 1*31+2 = 33.
            int hashCode = (this.outputFile != null ? this.outputFile.hashCode() : 0) * 31;
            if (this.size != null) {
                i = this.size.hashCode();
            }
            return hashCode + i;
        }

        public final String toString() {
            return "MediaRecorderInitialized(outputFile=" + this.outputFile + ", size=" + this.size + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // Both statuses are accepted, so a second success report for the same recorder passes
            // the check and leaves the status at MediaRecorderInitialized.
            Assertions.Companion.check(appState.sessionState.captureState.videoCaptureStatus == RecorderState.MediaRecorderInitializing || appState.sessionState.captureState.videoCaptureStatus == RecorderState.MediaRecorderInitialized, "[ARSDK] Assertion failed");
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, RecorderState.MediaRecorderInitialized, 3), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    public static final class MediaRecorderInitializationFailed extends RecordingAction implements StateUpdate {
        /**
         * Private, unlike the error fields of the other actions, so it is reachable only through
         * equals, hashCode, toString and apply.
         */
        private final Exception error;

        public MediaRecorderInitializationFailed(Exception error) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof MediaRecorderInitializationFailed) ? false : Intrinsics.areEqual(this.error, ((MediaRecorderInitializationFailed) obj).error) : true;
        }

        public final int hashCode() {
            return this.error != null ? this.error.hashCode() : 0;
        }

        public final String toString() {
            return "MediaRecorderInitializationFailed(error=" + this.error + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // The error is added to the result of minorErrors.copy(), not to the queue held by
            // prevState. That queue is then passed into ErrorState.copy.
            ErrorQueue minorErrors = appState.errorState.minorErrors.copy();
            minorErrors.add(new SingleError(R.string.oath__failed_to_initialize_recording, (Throwable) this.error));
            // Besides setting the status to MediaRecorderInitializationFailed, this also forces
            // the session's display state back to DisplayState.ArMode.
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, DisplayState.ArMode, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, RecorderState.MediaRecorderInitializationFailed, 3), null, 0, null, null, null, false, 4161471), ErrorState.copy(appState.errorState, null, minorErrors, 1), null, null, 207);
        }
    }

    /**
     * Reports a finished recording. apply stores the previous state's capture orientation in
     * recorderId as a side effect on this action object.
     */
    public static final class RecordingSucceed extends RecordingAction implements StateUpdate {
        public final File outputFile;
        /**
         * Mutable, and not part of equals, hashCode or toString. It holds the default 0 until
         * apply assigns it.
         */
        public int recorderId;

        public RecordingSucceed(File outputFile) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(outputFile, "outputFile");
            this.outputFile = outputFile;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof RecordingSucceed) ? false : Intrinsics.areEqual(this.outputFile, ((RecordingSucceed) obj).outputFile) : true;
        }

        public final int hashCode() {
            return this.outputFile != null ? this.outputFile.hashCode() : 0;
        }

        public final String toString() {
            return "RecordingSucceed(outputFile=" + this.outputFile + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            // Read from the previous state before the new capture state is built, so the
            // orientation used for this recording stays available on the action.
            this.recorderId = appState.sessionState.captureState.captureOrientation;
            // Passes null rather than a RecorderState, so this step names no new recorder status,
            // unlike the other success steps.
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, null, 6), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    public static final class RecordingFailed extends RecordingAction implements StateUpdate {
        public final Throwable error;

        public RecordingFailed(Throwable error) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof RecordingFailed) ? false : Intrinsics.areEqual(this.error, ((RecordingFailed) obj).error) : true;
        }

        public final int hashCode() {
            return this.error != null ? this.error.hashCode() : 0;
        }

        public final String toString() {
            return "RecordingFailed(error=" + this.error + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            ErrorQueue minorErrors = appState.errorState.minorErrors.copy();
            minorErrors.add(new SingleError(R.string.oath__unable_to_capture_video_try_again, this.error));
            // captureState is read only when sessionState is non-null; without a session, null is
            // passed for the session argument. The display state returns to ArMode and the error
            // uses the "try again" message resource.
            return AppState.copy(appState, null, null, null, false, appState.sessionState != null ? SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, DisplayState.ArMode, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, null, 6), null, 0, null, null, null, false, 4161471) : null, ErrorState.copy(appState.errorState, null, minorErrors, 1), null, null, 207);
        }
    }

    /**
     * Reports a CaptureException under the unable_to_capture_video message. Unlike
     * RecordingFailed, it passes an explicit null session instead of rebuilding the session or
     * capture state.
     */
    public static final class FatalError extends RecordingAction implements StateUpdate {
        public final CaptureException error;

        public FatalError(CaptureException error) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        public final boolean equals(Object obj) {
            return this != obj ? !(obj instanceof FatalError) ? false : Intrinsics.areEqual(this.error, ((FatalError) obj).error) : true;
        }

        public final int hashCode() {
            return this.error != null ? this.error.hashCode() : 0;
        }

        public final String toString() {
            return "FatalError(error=" + this.error + ")";
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            ErrorQueue minorErrors = appState.errorState.minorErrors.copy();
            minorErrors.add(new SingleError(R.string.oath__unable_to_capture_video, (Throwable) this.error));
            return AppState.copy(appState, null, null, null, false, (SessionState) null, ErrorState.copy(appState.errorState, null, minorErrors, 1), null, null, 223);
        }
    }

    /**
     * Has no assertion, so Destroyed is set from any recorder status. A later
     * InitializeMediaRecorder starts initializing again, since Destroyed is not one of the
     * statuses it skips.
     */
    public static final class DestroyRecorder extends RecordingAction implements StateUpdate {
        public static final DestroyRecorder instance = new DestroyRecorder();

        private DestroyRecorder() {
            super((byte) 0);
        }

        @Override
        public final Object apply(Object o) {
            AppState appState = (AppState) o;
            Intrinsics.checkParameterIsNotNull(appState, "prevState");
            return AppState.copy(appState, null, null, null, false, SessionState.copy$default(appState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(appState.sessionState.captureState, 0, null, RecorderState.Destroyed, 3), null, 0, null, null, null, false, 4161535), null, null, null, 239);
        }
    }

    private RecordingAction() {
    }

    /**
     * Every nested action calls this with 0. The byte is ignored, and the call only delegates to
     * the private constructor.
     */
    public RecordingAction(byte b) {
        this();
    }
}
