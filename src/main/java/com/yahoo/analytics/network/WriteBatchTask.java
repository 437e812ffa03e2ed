/*
 * Turns one detached event store into a file record and hands it to the file provider for writing,
 * reporting back through the count callback on the given executor. The record holds a file
 * version, the payload built by NetworkSerializer and the session's cookie suffix, and the file is
 * named after the current time in milliseconds.
 */
package com.yahoo.analytics.network;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.EventAudit;

import org.json.JSONException;
import org.json.JSONObject;

final class WriteBatchTask implements Runnable {
    final NetworkSerializer starter;
    final EventAudit audit;
    final Callbacks.CountCallback callback;
    final NetworkSerializer executor;

    WriteBatchTask(final NetworkSerializer starter, final EventAudit audit, final Callbacks.CountCallback callback, final NetworkSerializer executor) {
        this.starter = starter;
        this.audit = audit;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        // A null or empty store reports 0 at once and writes nothing.
        if ((audit == null) || (audit.size() == 0)) {
            if (callback != null) callback.onCount(0);
            return;
        } 
        //logic to save data in file to upload
        JSONObject params = new JSONObject();
        // A JSONException stops filling params silently; whatever was put so far is still written.
        try {
            params.put("fileversion", 1);
            params.put("body", starter.buildPayload(audit.getEvents()));
            params.put("_di", starter.session.cookieSuffix);
        } catch (JSONException ex) {
        }
        String fileName = System.currentTimeMillis() + ".YI13N";
        FileDataProvider uploader = starter.uploader;
        Callbacks.TimeCallback timeCallback = new Callbacks.TimeCallback() {
            @Override
            public void onTime(final int time) {
                // The write result is passed back through executor's queue, so the callback runs
                // there rather than on the uploader's thread.
                WriteBatchTask.this.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onCount(time);
                    }
                });
            }

        };
        if (params.length() == 0) {
            timeCallback.onTime(0);
            return;
        }
        uploader.submit(new WriteJsonTask(uploader, fileName, params, timeCallback));
    }
}
