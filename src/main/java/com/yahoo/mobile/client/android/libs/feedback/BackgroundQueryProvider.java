/*
 * Runs the query in doInBackground and hands the result, or null, to the listener in onPostExecute
 * on the main thread.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

/** Asks the installed app store app, off the main thread, for the user's corporate (backyard) id. */
class BackgroundQueryProvider extends AsyncTask<Void, Void, String> {
    private static final Uri BACKYARD_URI =
            Uri.parse("content://com.yahoo.mobile.client.android.yappstore.provider/backyard");

    private final Activity activity;
    private final OnQueryCompletedListener listener;

    BackgroundQueryProvider(Activity activity, OnQueryCompletedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // try-with-resources closes the cursor; a provider that is absent gives a null cursor, and
        // runtime failures such as a denied permission are caught, both ending in null.
        try (Cursor cursor = activity.getContentResolver().query(BACKYARD_URI, null, null, null, null)) {
            // First column of the first row; an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String backyardId) {
        listener.onQueryTaskCompleted(backyardId);
    }
}
