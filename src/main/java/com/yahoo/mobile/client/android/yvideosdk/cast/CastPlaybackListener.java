package com.yahoo.mobile.client.android.yvideosdk.cast;

/** Told when a cast session connects or drops, and when the cast receiver's playback state changes. */
public interface CastPlaybackListener {

    void onCastConnectivityStatusChange(boolean isConnected);

    void onPlaybackStatusChange(CastManager.PlaybackStatus playbackStatus);

    /** Ignores both; listeners override what they need. */
    class Base implements CastPlaybackListener {
        @Override
        public void onCastConnectivityStatusChange(boolean isConnected) {
        }

        @Override
        public void onPlaybackStatusChange(CastManager.PlaybackStatus playbackStatus) {
        }
    }
}
