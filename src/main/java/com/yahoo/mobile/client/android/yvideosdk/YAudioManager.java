/*
 * Records, by integer id, which callers hold audio focus, so several can share one system focus
 * request, and caches the music stream volume. requestAudioFocus asks the system only for ids not
 * yet recorded, and abandonAudioFocus releases system focus only when the last recorded id is
 * removed. The volume is read at construction and afterwards changes only through
 * onSystemVolumeChanged.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;

/**
 * Allows multiple VideoControllers to have audio focus at once.
 */
public class YAudioManager {

    private int mCurrentSystemVolume = -1;
    private int mMaxSystemVolume = -1;
    /**
     * A set, so repeated requests for the same id are stored once.
     */
    private HashSet<Integer> mToolboxesCurrentlyUsingAudio = new HashSet<>();

    public YAudioManager(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCurrentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Generic listener that does nothing with audio - only checks request status
     */
    private AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {
        // Empty, so a focus loss imposed by the system does not remove any id from the set.
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * @param  context    Caller context.
     * @param  id         A unique id for the current VideoController.
     * @return            true if this VideoController has audio focus.
     */
    boolean requestAudioFocus(Context context, int id) {
        // An id already recorded returns true without asking the system again.
        if (mToolboxesCurrentlyUsingAudio.contains(id)) {
            return true;
        }

        // With a null context, an id not yet recorded gets false.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int result = audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // The id is recorded only when the request is granted; any other result returns false
            // and records nothing.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mToolboxesCurrentlyUsingAudio.add(id);
                return true;
            }
        }
        return false;
    }

    void abandonAudioFocus(Context context, int id) {
        // remove returns false for an unknown id, so abandoning an id that never got focus does
        // nothing. When the set becomes empty but the context is null, the id is dropped while
        // system focus is not abandoned.
        if (mToolboxesCurrentlyUsingAudio.remove(id)) {
            if (mToolboxesCurrentlyUsingAudio.size() == 0 && context != null) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(mListener);
            }
        }
    }

    /**
     * Stored as given, with no range check against the maximum volume.
     */
    public void onSystemVolumeChanged(int currentVolume) {
        mCurrentSystemVolume = currentVolume;
    }

    public int getMusicStreamVolume() {
        return mCurrentSystemVolume;
    }

    public int getMaxSystemVolume() {
        return mMaxSystemVolume;
    }
}
