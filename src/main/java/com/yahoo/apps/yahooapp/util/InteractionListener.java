package com.yahoo.apps.yahooapp.util;

/**
 * Told when the user answers a one-time prompt in the feed (a promote card, a first-use hint):
 * dismissed it, or did what it offered. refreshData reloads the screen's content.
 */
public interface InteractionListener {

    void refreshData();

    void onDismissed(String key);

    void onDone(String key);
}
