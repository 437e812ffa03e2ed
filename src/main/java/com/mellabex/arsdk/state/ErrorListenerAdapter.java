package com.mellabex.arsdk.state;

import android.media.MediaPlayer;

import e.g.a.q;

public final class ErrorListenerAdapter implements MediaPlayer.OnErrorListener {
    private final q block;

    public ErrorListenerAdapter(q block) {
        this.block = block;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Object result = block.a(mediaPlayer, what, extra);
        // Returning true tells MediaPlayer the error was handled. A non-Boolean block result
        // throws ClassCastException here.
        return ((Boolean) result).booleanValue();
    }
}
