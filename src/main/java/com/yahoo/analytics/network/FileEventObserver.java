/*
 * Watches one directory and passes each file closed after writing to the provider's onCount,
 * together with the name relative to that directory and the raw event mask. Events of other kinds
 * are dropped, and events without a name are only logged.
 */
package com.yahoo.analytics.network;

import android.os.FileObserver;

import com.yahoo.analytics.event.Listeners;

public final class FileEventObserver extends FileObserver {

    private String path;
    private Listeners.CountListener listener;

    public FileEventObserver(String path, FileDataProvider listener) {
        super(path);
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path == null)
            DebugLog.debug("YI13NFileObserver", "path is empty");
        else {
            StringBuilder logString = new StringBuilder();
            // The bit is tested rather than compared for equality because the mask can carry other
            // flags alongside CLOSE_WRITE.
            if ((FileObserver.CLOSE_WRITE & event) != 0) {
                logString.append(this.path + "/" + path + " is written and closed\n");
                DebugLog.debug("YI13NFileObserver", logString.toString());
                listener.onCount(path, event);
            }
        }
    }
}
