package com.yahoo.apps.yahooapp.video;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.lang.ref.WeakReference;

/**
 * Applies one mute state to every inline presentation this manager still holds.
 */
public class MuteAllAutoPlayManager extends InlineAutoPlayManager {

    // The state setAllMuted last applied, null until it is first called.
    private Boolean allMuted;

    public MuteAllAutoPlayManager(Context context) {
        super(context);
    }

    public final Boolean getAllMuted() {
        return allMuted;
    }

    public final void setAllMuted(boolean muted) {
        allMuted = muted;
        // Presentations are held weakly. Ones already collected, or without a main sink, are
        // skipped.
        for (WeakReference<InlineVideoPresentation> presentationRef : getPresentations()) {
            InlineVideoPresentation presentation = presentationRef.get();
            if (presentation != null) {
                VideoSink sink = presentation.getMainSink();
                if (sink != null) {
                    sink.setMuted(muted);
                }
            }
        }
    }

    // Mutes all presentations if any of them is unmuted, otherwise unmutes all of them.
    public final void toggleMute() {
        boolean anyUnmuted = false;
        for (WeakReference<InlineVideoPresentation> presentationRef : getPresentations()) {
            InlineVideoPresentation presentation = presentationRef.get();
            if (presentation != null) {
                VideoSink sink = presentation.getMainSink();
                if (sink != null) {
                    if (!sink.getIsMuted()) {
                        anyUnmuted = true;
                        break;
                    }
                }
            }
        }

        // With no live presentations, or none unmuted, every remaining one is set unmuted.
        setAllMuted(anyUnmuted);
    }

}
