/*
 * Values of the capture state's videoCaptureStatus; SetRecordingReducer moves
 * WaitingForAudioPermission to MediaRecorderInitializing.
 */
package com.mellabex.arsdk.state;

public enum RecorderState
{
    WaitingForAudioPermission,
    MediaRecorderInitializing,
    MediaRecorderInitializationFailed,
    Destroyed,
    MediaRecorderInitialized,
    PreparingForCapture,
    RecordingInProgress
}
