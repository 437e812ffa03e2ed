/*
 * Adapts a three-argument Kotlin function into a MediaPlayer error listener, forwarding the player
 * and the what and extra codes.
 */
package com.mellabex.arsdk.state;

import android.media.MediaPlayer;

import kotlin.jvm.functions.Function3;

public final class ErrorListenerAdapter implements MediaPlayer.OnErrorListener {
    private final Function3 block;

    public ErrorListenerAdapter(Function3 block) {
        this.block = block;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The block must return a Boolean: any other type fails the cast, and a null result fails
        // on unboxing.
        Object result = block.invoke(mediaPlayer, what, extra);
        return ((Boolean) result).booleanValue();
    }
}
