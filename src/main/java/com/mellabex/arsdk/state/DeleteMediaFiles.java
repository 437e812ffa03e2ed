/*
 * Leaves share mode for AR mode, resets the capture to NoCapture and deletes the file of a photo
 * or video capture held by the previous state. The reset state is built first and returned whether
 * or not the deletion succeeds; a FileException from the deletion adds a minor error on top of
 * that reset state.
 */
package com.mellabex.arsdk.state;

import com.mellabex.arsdk.R;
import com.mellabex.arsdk.error.FileException;

/**
 * Returns to AR mode, clears the captured media and deletes the captured file.
 */
public final class DeleteMediaFiles implements StateUpdate<AppState> {

    public static final DeleteMediaFiles INSTANCE = new DeleteMediaFiles();

    private DeleteMediaFiles() {}

    @Override
    public AppState apply(AppState prevState) {

        SessionState sessionState = prevState.sessionState;
        SessionState nextSessionState;
        if (sessionState != null) {
            // Mask 4128703 has bits 6 and 16 clear, the slots given ArMode and NoCapture.
            nextSessionState = SessionState.copy$default(sessionState, null, null, null, null, false, null, DisplayState.ArMode, null,
                    false, null, null, null, null, null, false, null, CaptureResult.NoCapture.INSTANCE, 0, null, null,
                    null, false, 4128703);
        } else {
            nextSessionState = null;
        }
        AppState stateBeforeFileOp = AppState.copy(prevState, null, null, null, false, nextSessionState, null, null,
                null, 239);

        try {
            // Allows catching the checked exception although the delete call does not declare it
            if (false) {
                throw (FileException) null;
            }
            // The capture is read from prevState because the state built above already holds
            // NoCapture; any capture type other than video or photo deletes nothing.
            CaptureResult capture = prevState.sessionState != null ? prevState.sessionState.capturedMediaState : null;

            if (capture instanceof CaptureResult.VideoCapture) {
                MediaFileDeleter.delete(((CaptureResult.VideoCapture) capture).file);
            } else if (capture instanceof CaptureResult.PhotoCapture) {
                MediaFileDeleter.delete(((CaptureResult.PhotoCapture) capture).file);
            }

            return stateBeforeFileOp;
        } catch (FileException e) {
            // A failed deletion is recorded as a minor error
            ErrorQueue errors = prevState.errorState.minorErrors.copy();
            // The minor queue is copied before adding, and ErrorState mask 1 leaves only bit 1
            // clear for that copy, so the fatal queue is not among the supplied values.
            errors.add(new SingleError(R.string.oath__deleting_media_file_failed, (Throwable) e));
            return AppState.copy(stateBeforeFileOp, null, null, null, false, null,
                    ErrorState.copy(stateBeforeFileOp.errorState, null, errors, 1), null, null, 223);
        }
    }
}
