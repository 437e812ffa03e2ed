package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;

import java.util.List;

/**
 * Receives a video's contextual adapters once they are all there, unless it was cancelled first
 * (its row was bound to another video meanwhile).
 */
abstract class CancellableAdapterListener implements LightboxVideoModel.Listener {

    private boolean cancelled;

    abstract void onAllAdapters(List<ContextualAdapter> contextualAdapters);

    void cancel() {
        cancelled = true;
    }

    @Override
    public void onAdapters(List<ContextualAdapter> adapters) {
        if (!cancelled) {
            onAllAdapters(adapters);
        }
    }
}
