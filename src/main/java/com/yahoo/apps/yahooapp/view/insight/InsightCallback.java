/*
 * A caller implements this single method to be told of a dismissal.
 */
package com.yahoo.apps.yahooapp.view.insight;

public interface InsightCallback {
    void onDismiss();
}
