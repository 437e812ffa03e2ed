package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Hears the system's volume changes and passes on the new level of the music stream, the one
 * video plays on. Changes of other streams are ignored.
 */
public class VolumeChangedReceiver extends BroadcastReceiver {

    static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

    private final VolumeChangeListener volumeChangeListener;

    public interface VolumeChangeListener {
        void onSystemVolumeChanged(int volume);
    }

    public VolumeChangedReceiver(VolumeChangeListener volumeChangeListener) {
        this.volumeChangeListener = volumeChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || volumeChangeListener == null
                || intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        int volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
        if (volume >= 0) {
            volumeChangeListener.onSystemVolumeChanged(volume);
        }
    }
}
