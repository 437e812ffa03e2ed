/*
 * Declares one no-argument refresh callback for implementers to supply.
 */
package com.yahoo.apps.yahooapp.view.bookmark;

public interface Refreshable {
    void refresh();
}
