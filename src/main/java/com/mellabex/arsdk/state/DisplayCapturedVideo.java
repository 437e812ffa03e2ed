/*
 * Switches the session to ShareMode and stores the given video file and orientation as a
 * VideoCapture, with value equality over both fields; a null session stays null.
 */
package com.mellabex.arsdk.state;

import java.io.File;

/**
 * Switches to share mode showing the recorded video.
 */
public final class DisplayCapturedVideo implements StateUpdate<AppState> {

    private final File file;
    private final int orientation;

    public DisplayCapturedVideo(File file, int orientation) {
        this.file = file;
        this.orientation = orientation;
    }

    @Override
    public AppState apply(AppState prevState) {

        // An orientation of 0 fails this check, which runs before any state is built.
        Assertions.Companion.check(orientation != 0, "[ARSDK] Assertion failed");

        SessionState sessionState = prevState.sessionState;
        // Mask 4128703 leaves bits 6 and 16 clear, matching ShareMode and the new capture.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, DisplayState.ShareMode, null, false,
                null, null, null, null, null, false, null,
                new CaptureResult.VideoCapture(
                        file,
                        ShareType.VIDEO,
                        orientation), 0, null, null, null, false, 4128703) : null, null, null, null, 239);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DisplayCapturedVideo) {
                DisplayCapturedVideo other = (DisplayCapturedVideo) o;
                // areEqual lets a null file match only another null file.
                if (kotlin.jvm.internal.Intrinsics.areEqual(file, other.file) && orientation == other.orientation) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a null file with orientation 90 hashes to 0 * 31 + 90 = 90; both fields feed
        // in, so equal objects give equal hashes.
        return (file != null ? file.hashCode() : 0) * 31 + Integer.hashCode(orientation);
    }

    @Override
    public final String toString() {
        return "DisplayCapturedVideo(file=" + file + ", orientation=" + orientation + ")";
    }
}
