/*
 * Runs on the provider's executor to load one event file as a JSONObject. It resolves the name
 * with the same repoPath rule as FileDataProvider, decodes the bytes as UTF-8 and parses them. The
 * callback always fires, with null when opening, reading or parsing fails. Failures are also
 * reported as a "Read file failure" analytics event that carries the file name and a shortened
 * error description.
 */
package com.yahoo.analytics.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.yahoo.i13n.EventData;
import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ReadJsonTask implements Runnable {
    final FileDataProvider provider;
    final String fileName;
    final Callbacks.JsonCallback callback;

    ReadJsonTask(FileDataProvider provider, String fileName, Callbacks.JsonCallback callback) {
        this.provider = provider;
        this.fileName = fileName;
        this.callback = callback;
    }

    public void run() {
        boolean readFileFail = true;
        JSONObject result = null;
        String exception = "";
        FileInputStream fis = null;
        try {
            // A null repoPath means the context's private files directory, which is also where
            // WriteJsonTask writes in that case.
            if (provider.repoPath == null)
                fis = provider.context.openFileInput(fileName);
            else
                fis = new FileInputStream(new File(provider.repoPath, fileName));
            // The whole file is read in one call sized by available(); parsing then requires the
            // content to be a single JSON object.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer, 0, buffer.length);
            fis.close();
            // Converts byte array to json object.
            String jsonStr = new String(buffer, "UTF-8");
            result = new JSONObject(jsonStr);
            readFileFail = false;
        } catch (JSONException e) {
            exception = "JSONException" + e.getMessage();
            DebugLog.errorWithError("VNodeDataProvider", "JSONException happened when we read json out", e);
        } catch (FileNotFoundException e) {
            exception = "FileNotFoundException" + e.getMessage();
            DebugLog.errorWithError("VNodeDataProvider", "FileNotFoundException happened when we read json out", e);
        } catch (IOException e) {
            exception = "IOException" + e.getMessage();
            DebugLog.errorWithError("VNodeDataProvider", "IOException happened when we read json out", e);
        } catch (Exception e) {
            exception = "Exception" + e.getMessage();
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we read json out", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // A close failure marks the read as failed and replaces the message, even if
                    // result already holds parsed JSON.
                    readFileFail = true;
                    exception = "Exception during final close";
                }
            }
        }
        // Caps the reported text at 40 characters. For example, "FileNotFoundException" uses 21 of
        // them, leaving 19 for the exception message.
        if (exception.length() > 40)
            exception = exception.substring(0, 40);
        // Called before the failure event is recorded, so the consumer is not held up by that
        // reporting.
        if (callback != null) {
            callback.onJson(result);
        }

        if (readFileFail) {
            EventData data = new EventData();
            data.put("fileName", StringUtils.isEmpty(fileName) ? "" : fileName);
            data.put("Exception", exception);
            Yi13nImpl.getInstance().recordEvent("Read file failure", data);
        }
        else {
            DebugLog.debug("VNodeDataProvider", "JSON has been read out from file system " + fileName);
        }
    }
}
