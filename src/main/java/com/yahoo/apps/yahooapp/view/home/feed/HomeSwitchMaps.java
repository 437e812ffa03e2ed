package com.yahoo.apps.yahooapp.view.home.feed;

/**
 * Final and empty, so it cannot be subclassed and holds no state.
 */
public final class HomeSwitchMaps {
}
