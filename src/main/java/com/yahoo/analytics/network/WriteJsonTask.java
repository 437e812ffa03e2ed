/*
 * Runs on the provider's executor to save one JSONObject as UTF-8 text under the given name,
 * replacing any earlier content. When the file lands in the directory the observer watches,
 * closing it triggers that observer, so the provider's listeners hear about the new file. The
 * callback receives 0 on success and -1 on failure. Failures are also reported as a "Write file
 * failure" analytics event that carries the file name and the exception kind.
 */
package com.yahoo.analytics.network;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.yahoo.i13n.EventData;
import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.StringUtils;

import org.json.JSONObject;

final class WriteJsonTask implements Runnable {
    final FileDataProvider provider;
    final String fileName;
    final JSONObject json;
    final Callbacks.TimeCallback callback;

    WriteJsonTask(FileDataProvider provider, String fileName, JSONObject json, Callbacks.TimeCallback callback) {
        this.provider = provider;
        this.fileName = fileName;
        this.json = json;
        this.callback = callback;
    }

    public void run() {
        boolean writeFileSucceed = false;
        String exception = "";
        FileOutputStream writer = null;
        try {
            // The same repoPath rule as FileDataProvider, so the file is written where the
            // observer watches and where ReadJsonTask and listFiles look.
            if (provider.repoPath == null)
                writer = provider.context.openFileOutput(fileName, Context.MODE_PRIVATE);
            else
                writer = new FileOutputStream(new File(provider.repoPath, fileName));
            writer.write(json.toString().getBytes("UTF-8"));
            writeFileSucceed = true;
        }
        catch (FileNotFoundException e) {
            exception = "FileNotFoundException";
            DebugLog.errorWithError("VNodeDataProvider", "FileNotFoundException happened when we write json onto disk", e);
        }
        catch (IOException e) {
            exception = "IOException";
            DebugLog.errorWithError("VNodeDataProvider", "IOException happened when we write json onto disk", e);
        }
        catch (Exception e) {
            exception = "Exception";
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we write json onto disk", e);
        }
        finally {
            if (writer != null) {
                try {
                    // Closing here is what signals CLOSE_WRITE to the observer; a close failure
                    // turns an otherwise successful write into a reported failure.
                    writer.close();
                } catch (IOException e) {
                    writeFileSucceed = false;
                    exception = "Exception during final close";
                }
            }
        }
        // Logged whether or not the write succeeded.
        DebugLog.debug("VNodeDataProvider", "JSON has been written into file system " + fileName);
        
        if (callback != null) {
            // For example, a write that succeeds but fails to close still passes -1 here.
            callback.onTime(writeFileSucceed ? 0 : -1);
        }

        if (!writeFileSucceed) {
            EventData data = new EventData();
            data.put("fileName", StringUtils.isEmpty(fileName) ? "" : fileName);
            data.put("Exception", exception);
            Yi13nImpl.getInstance().recordEvent("Write file failure", data);
        }
    }
}
