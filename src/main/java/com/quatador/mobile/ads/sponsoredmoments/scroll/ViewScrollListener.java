/*
 * Adapts a View's scroll-change events, available from API 23, to a ScrollCallback, calling
 * onScroll once per event without looking at the offsets.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import android.view.View;

public final class ViewScrollListener
implements View.OnScrollChangeListener {
    private final ScrollWatcher.ScrollCallback callback;

    public ViewScrollListener(ScrollWatcher.ScrollCallback cb) {
        callback = cb;
    }

    @Override
    public final void onScrollChange(View view, int x, int y, int oldx, int oldy) {
        callback.onScroll();

    }
}
