package com.yahoo.canvass.userprofile.listeners;

/**
 * Common base for profile listeners that load more items on demand.
 */
public interface BaseProfileListener {

    /**
     * Called when more items need to be loaded
     */
    void onLoadMore();
}
