/*
 * Forwards the PixelCopy result code, boxed as an Integer, to a Kotlin callback, so a lambda can
 * serve as the completion listener.
 */
package com.mellabex.arsdk.state;

import android.view.PixelCopy;

import kotlin.jvm.functions.Function1;

final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    private final Function1 callback;

    PixelCopyListener(Function1 callback) {
        this.callback = callback;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        this.callback.invoke(Integer.valueOf(copyResult));
    }
}
