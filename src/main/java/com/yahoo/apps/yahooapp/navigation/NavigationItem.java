/*
 * Declares an empty interface that types implement to mark themselves.
 */
package com.yahoo.apps.yahooapp.navigation;

public interface NavigationItem {
}
