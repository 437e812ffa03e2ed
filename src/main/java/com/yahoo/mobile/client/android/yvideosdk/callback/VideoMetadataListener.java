/*
 * Declares a metadata callback that combines the closed-caption, ad-event and multi-audio
 * callbacks with an ad-info callback. The nested Base class is a fan-out: each callback it
 * overrides loops over mListeners, inherited from VideoEventListenerDispatcher, and repeats the
 * same call with the same arguments on every registered listener. Delivery order follows the
 * iteration order of mListeners, and nothing is filtered or transformed on the way.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.YMultiAudioAvailableListener;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public interface VideoMetadataListener
    extends ClosedCaptionsEventListener, YAdEventListener, YMultiAudioAvailableListener {

    /**
     * Reports ad information to the client.
     *
     * @param tag Short snippet of text
     * @param description Longer text describing the information
     * @param hexColor Background color for the {@code tag}
     */
    void onAdInfo(String tag, String description, String hexColor);

    /**
     * A player can hold one Base and report each event once; the listeners registered on it all
     * receive that event in turn.
     */
    class Base extends VideoEventListenerDispatcher<VideoMetadataListener>
            implements VideoMetadataListener {

        @Override
        public void onAdInfo(String tag, String description, String hexColor) {
            // Forwards the ad tag, description and colour string unchanged; no check is made on
            // the colour format here.
            for (VideoMetadataListener listener : mListeners) {
                listener.onAdInfo(tag, description, hexColor);
            }
        }

        @Override
        public void onAdBreaksAvailable(YAdBreaksManager adBreaksManager) {
            // Every listener gets the same adBreaksManager instance.
            for (VideoMetadataListener listener : mListeners) {
                listener.onAdBreaksAvailable(adBreaksManager);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean availability) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(availability);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean suppressMessaging) {
            for (VideoMetadataListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, suppressMessaging);
            }
        }

        /**
         * The same captions list reference goes to every listener rather than a per-listener copy.
         */
        @Override
        public void onCaptions(List<Cue> captions) {
            for(VideoMetadataListener listener : mListeners){
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> tracks) {
            for(VideoMetadataListener listener : mListeners){
                listener.onCaptionTracksDetection(tracks);
            }
        }

        @Override
        public void onMultiAudioEnabled(boolean isMultiAudioEnabled) {
            // The loop variable is typed as YMultiAudioAvailableListener, which works because
            // every VideoMetadataListener extends that interface.
            for (final YMultiAudioAvailableListener listener : mListeners) {
                listener.onMultiAudioEnabled(isMultiAudioEnabled);
            }
        }
    }
}
