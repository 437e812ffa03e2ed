package com.yahoo.apps.yahooapp.view.topicsmanagement;

/** The host of the topics screens: leaves the current one. */
public interface RefreshListener {
    void getToolbar();

    default void onBackClicked() {
        getToolbar();
    }
}
