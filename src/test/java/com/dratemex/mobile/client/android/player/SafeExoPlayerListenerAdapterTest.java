package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.video.VideoSize;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SafeExoPlayerListenerAdapterTest {

    /** Records the callbacks that the player's own listener receives. */
    private static class RecordingListener extends ExoplayerListenerAdapter {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float ratio) {
            calls.add("size " + width + "x" + height);
        }

        @Override
        public void onDrmKeysLoaded() {
            calls.add("keys");
        }
    }

    @Test
    public void playerCallbacksReachTheListenerUntilRelease() {
        RecordingListener listener = new RecordingListener();
        SafeExoPlayerListenerAdapter adapter = new SafeExoPlayerListenerAdapter(listener);

        // The callbacks as the player sends them: with a VideoSize, and with the window of the event.
        adapter.onVideoSizeChanged(new VideoSize(640, 360));
        adapter.onDrmKeysLoaded(0, null);
        adapter.release();
        adapter.onVideoSizeChanged(new VideoSize(1280, 720));
        adapter.onDrmKeysLoaded(0, null);

        assertEquals(java.util.Arrays.asList("size 640x360", "keys"), listener.calls);
    }
}
