/*
 * Receives the backyardId string when a query task has completed.
 */
package com.yahoo.mobile.client.android.libs.feedback;

interface OnQueryCompletedListener {
    void onQueryTaskCompleted(String backyardId);
}
