/*
 * Adapts a NestedScrollView's scroll-change events to a ScrollCallback, calling onScroll once per
 * event and ignoring the offsets passed in.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollListener implements NestedScrollView.OnScrollChangeListener {
    private final ScrollWatcher.ScrollCallback callback;

    public NestedScrollListener(ScrollWatcher.ScrollCallback cb) {
        callback = cb;
    }

    @Override
    public final void onScrollChange(NestedScrollView view, int x, int y, int oldx, int oldy) {
        callback.onScroll();
    }
}
