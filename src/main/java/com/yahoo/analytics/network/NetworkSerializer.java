/*
 * Turns a batch of event JSON into an upload body: the events and per-batch session parameters are
 * wrapped in one JSON object, gzipped, Base64-encoded, placed in a query statement and
 * form-encoded as field q. A running batch number kept in shared preferences numbers each batch.
 * The constructor's submitted task loads that number and the preferences editor; buildPayload is
 * called by WriteBatchTask running on this executor, and onResult replaces the cookie session
 * through the same executor.
 */
package com.yahoo.analytics.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yahoo.analytics.event.StringUtils;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkSerializer  extends ReentrantSerialExecutor implements CookieProvider.ResultCallback{

    private final Properties properties;
    private String serverHost;
    FileDataProvider uploader;

    /**
     * Static, so every instance shares the preferences name last set by an initialization task.
     */
    private static String prefsName = "";
    private SharedPreferences.Editor prefsEditor;
    /**
     * Number given to the next batch; loaded from preferences at startup and saved after each use.
     */
    private long batchNumber = 1L;

    private final Context context;
    private CookieProvider sessionProvider;

    CookieResult session;

    public NetworkSerializer(BaseExecutor executor, final Properties properties, final String serverHost, Context context,
                             FileDataProvider uploader, final CookieProvider sessionProvider) {
        super("NetworkSerializer", executor);
        this.context = context;
        this.properties = properties;
        this.serverHost= serverHost;
        this.uploader = uploader;
        this.sessionProvider = sessionProvider;

        //initialization runs on the executor
        submit(new Runnable() {
            @Override
            public void run() {
                NetworkSerializer.prefsName = StringUtils.getAppId(NetworkSerializer.this.context) + "I13NBATCH";
                batchNumber = NetworkSerializer.this.loadBatchNumber();
                try {
                    SharedPreferences prefs = NetworkSerializer.this.context.getApplicationContext().getSharedPreferences(NetworkSerializer.prefsName, 0);
                    prefsEditor = prefs.edit();
                } catch (Exception localException) {}
            }
        });

    }

    String buildPayload(JSONArray events) {
        StringBuilder payload = new StringBuilder();

        JSONObject fileObject = new JSONObject();
        try {
            JSONObject batchParams;
            // The session is fetched from the provider only when no result has arrived yet, then
            // reused.
            if (session == null) {
                session = sessionProvider.getCookieResultCopy();
            }
            // The current number goes into the batch parameters and the next one is saved, e.g.
            // batch 7 is sent and 8 stored; the counter advances even if a later step fails.
            batchParams = StringUtils.cookieParams(session, this.batchNumber++);
            batchParams.put("_evcnt", events.length());
            try {
                // Saving fails quietly when the editor was never created, and the next launch then
                // reads the last stored number or 1.
                prefsEditor.putLong("I13NBATCHNUM", batchNumber);
                prefsEditor.apply();
            } catch (Exception localException) {}
            fileObject.put("r", events);
            fileObject.put("bp", batchParams);
            DebugLog.debug("NetworkSerializer", "JSON Written into file : " + fileObject.toString());
            DebugLog.debug("NetworkSerializer", "Batch param : " + batchParams.toString());

            String jsonString = new String(fileObject.toString().getBytes("UTF-8"), "UTF-8");
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(obj){
                {
                    def.setLevel(Deflater.DEFAULT_COMPRESSION);
                }
            };
            BufferedOutputStream bout = new BufferedOutputStream(gzip, 4096);


            bout.write(jsonString.getBytes("UTF-8"));
            // Closing finishes the gzip stream, which must happen before the bytes are taken or
            // the output would be incomplete.
            bout.close();

            byte[] compressed = obj.toByteArray();

            String sql = "INSERT INTO data.track2 (trackdata) VALUES ('" + Base64.encodeToString(compressed, Base64.DEFAULT) + "')";

            payload.append(URLEncoder.encode("q", "UTF-8"));
            payload.append("=");
            payload.append(URLEncoder.encode(sql, "UTF-8"));
        }
        catch (Exception localException1) {
            // Any failure is logged and whatever was appended is returned, which is an empty
            // string when the failure comes before the q field is written.
            DebugLog.errorWithError("NetworkSerializer", "Error happened when constructing payload : ", localException1);
        }

        return payload.toString();
    }

    /**
     * Returns the stored batch number, or 1 when none is stored or preferences cannot be read.
     */
    private long loadBatchNumber() {
        long number = 1L;
        try {
            SharedPreferences prefs = this.context.getApplicationContext().getSharedPreferences(prefsName, 0);
            return prefs.getLong("I13NBATCHNUM", 1L);
        } catch (Exception localException) {}
        return number;
    }

    @Override
    public final void onResult(final CookieResult result) {
        // Null results are ignored, so the last session stays in use.
        submit(new Runnable(){
            @Override
            public void run() {
                if (result != null) {
                    session = result;
                }
            }
        });
    }
}
