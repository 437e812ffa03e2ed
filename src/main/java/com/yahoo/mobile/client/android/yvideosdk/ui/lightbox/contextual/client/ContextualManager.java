package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;

/**
 * Supplies the lightbox with content shown under a video (its description, sharing, ...): asked
 * for each video, it answers through the callback, at once or later.
 */
public interface ContextualManager {

    void getContextualAdapterFor(YVideoInfo videoInfo, Callback callback);

    interface Callback {
        void onContextualAdapter(ContextualAdapter contextualAdapter);
    }
}
