package com.dratemex.mobile.client.android.player.cue;

import com.dratemex.mobile.client.android.player.listeners.CueListener;

/**
 * Finds the cues of what plays and tells the registered cue listeners of them.
 */
public abstract class AbstractCueManager {

    protected final CueListener.Base cueListener = new CueListener.Base();

    public void registerListener(CueListener listener) {
        cueListener.registerListener(listener);
    }

    public void unregisterListener(CueListener listener) {
        cueListener.unregisterListener(listener);
    }

    public void destroy() {
        cueListener.destroy();
    }
}
