package com.yahoo.apps.yahooapp.video;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description.ContextualDescriptionManager;

/**
 * Answers each contextual description request at once, on the calling thread, with a new
 * ShareDescriptionAdapter built from the current video info.
 */
public final class VideoContextualDescriptionManager extends ContextualDescriptionManager {

    @Override
    public void getContextualAdapterFor(YVideoInfo currentVideoInfo, ContextualManager.Callback callback) {
        callback.onContextualAdapter(new ShareDescriptionAdapter(currentVideoInfo));

    }
}
