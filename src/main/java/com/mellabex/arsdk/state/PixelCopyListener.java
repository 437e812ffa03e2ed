package com.mellabex.arsdk.state;

import android.view.PixelCopy;

import e.g.a.b_2;

final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    private final b_2 callback;

    PixelCopyListener(b_2 callback) {
        this.callback = callback;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        this.callback.invoke(Integer.valueOf(copyResult));
    }
}
