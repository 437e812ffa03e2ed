/*
 * Writes the recording flag into the fifth installation field and, in the same step, advances a
 * recorder still in WaitingForAudioPermission to MediaRecorderInitializing.
 */
package com.mellabex.arsdk.state;

public final class SetRecordingReducer
    implements StateUpdate
{
    public final boolean recording;

    public SetRecordingReducer(boolean recording)
    {
        this.recording = recording;
    }

    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        // Requires a non-null session, because sessionState and its captureState are read without
        // a check.
        SessionState sessionState = prevState.sessionState;
        RecorderState recorderState = sessionState.captureState.videoCaptureStatus;
        RecorderState recorderState1 = recorderState == RecorderState.WaitingForAudioPermission ? RecorderState.MediaRecorderInitializing : recorderState;
        // AppState mask 237 frees the installation and session slots. Session mask 4161535 frees
        // only the sixteenth argument, the capture state, whose mask 3 frees only its third.
        return AppState.copy(prevState, null, InstallationState.copy(prevState.installationState, null, null, false, false, recording, false, null, 111), null, false, SessionState.copy$default(prevState.sessionState, null, null, null, null, false, null, null, null, false, null, null, null, null, null, false, CaptureState.copy(prevState.sessionState.captureState, 0, null, recorderState1, 3), null, 0, null, null, null, false, 4161535), null, null, null, 237);
    }
}
