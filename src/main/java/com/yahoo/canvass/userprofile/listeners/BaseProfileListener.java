package com.yahoo.canvass.userprofile.listeners;

/**
 * Common base for profile listeners that ask for a signed-in user on demand.
 */
public interface BaseProfileListener {

    /**
     * Called when an action needs a signed-in user (the app's callback asks the user to sign in)
     */
    void onLoadMore();
}
