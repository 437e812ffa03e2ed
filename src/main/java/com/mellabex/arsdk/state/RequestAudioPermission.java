package com.mellabex.arsdk.state;

/**
 * Asks the activity to request the microphone permission (needed to record video with sound).
 */
public final class RequestAudioPermission implements Describable {

    public static final RequestAudioPermission INSTANCE = new RequestAudioPermission();

    private RequestAudioPermission() {
    }
}
