package com.yahoo.mobile.client.android.yvideosdk;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.ArrayList;

/**
 * On seek complete after a saved initial seek position or a seek from an error, resumes or
 * pauses playback according to the autoplay settings.
 */
public class QoSEventListenerImpl extends QoSEventListener.Base {
    private VideoController mToolbox;

    QoSEventListenerImpl(VideoController toolbox) {
        // Starts with an empty list of delegated listeners.
        this(toolbox, new ArrayList<>());
    }

    QoSEventListenerImpl(VideoController toolbox, @NonNull ArrayList<QoSEventListener> list) {
        mListeners.addAll(list);
        mToolbox = toolbox;
    }

    @Override
    public void onSeekComplete(long newPosMs) {
        // Delegated listeners get the event before playback state is changed.
        super.onSeekComplete(newPosMs);
        // Only the error flag is cleared here; the saved initial position is left as is.
        if (mToolbox.getSavedStateInitialSeekPosition() != 0L || mToolbox.getSeekToFromError()) {
            mToolbox.setSeekToFromError(false);
            // Pauses only when autoplay is off and inactive; otherwise resumes.
            if(!mToolbox.getAutoPlay() && !mToolbox.isAutoplayActive()){
                mToolbox.pauseInternal();
            }
            else {
                mToolbox.playInternal();
            }
        }
    }

}
