/*
 * Reads one stored event file as JSON, posts its "body" field over HTTPS to the uploader's query
 * URL, and reports an UploadResult to every listener of the uploader. run() asks uploader.executor
 * to read the file, and the read callback submits the network work to sender as a separate task.
 * That work reads and updates state on the uploader: it copies cookies in if none are held,
 * advances uploadCount and sets lastUploadOk. It also relies on queryUrl and userAgent having been
 * filled in by the uploader's refresh.
 */
package com.yahoo.analytics.network;

import android.net.Uri;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.analytics.event.UploadResult;
import com.yahoo.cookie.CookieProviderFactory;

/**
 * Background task for uploader
 *
 */

final class UploadTask implements Runnable{
    /**
     * Name of the stored file, used both to read it and to label every UploadResult, including the
     * corrupted-file one.
     */
    final String fileName;
    /**
     * Owner whose file reader, cookies, URL, counters and listener list this task reads and
     * updates.
     */
    final Uploader uploader;
    /**
     * Taken from NamedCount.count; zero means a first attempt and adds no "try" parameter.
     */
    final int retryCount;
    /**
     * Queue the request runs on and the source passed to listeners; Uploader passes itself here as
     * well as for uploader.
     */
    final Uploader sender;

    UploadTask(Uploader uploader, String name, Uploader sender, int retryCount){
        this.uploader=uploader;
        this.fileName=name;
        this.sender=sender;
        this.retryCount=retryCount;
    }

    @Override
    public void run() {
        // The JSON arrives through a callback, so nothing below runs until readJson delivers it.
        uploader.executor.readJson(fileName, new Callbacks.JsonCallback(){

            @Override
            public void onJson(final JSONObject jsonObj) {
                // The request is handed to sender as its own task rather than running inside the
                // read callback.
                sender.submit(new Runnable(){
                    @Override
                    public void run() {
                        // A null object means the file could not be parsed; listeners get code -1
                        // and no request is sent.
                        if(jsonObj==null){
                            DebugLog.debug("Uploader", "File is corrupted");
                            UploadResult result=new UploadResult(fileName,-1,"File has been corrupted");

                            // corrupted file, send to listener
                            for(Listeners.EventListener listener: uploader.listeners){
                                listener.onEvent(sender, result);
                            }
                            return;
                        }

                        // Extract post body from json object
                        String postBody=jsonObj.optString("body");

                        DebugLog.debug("Uploader", "Post body is "+postBody);

                        // An empty value here means no X-YDI header is added below.
                        String yqlXDi=jsonObj.optString("_di");

                        // Cookies are normally pushed in by onResult; if none have arrived yet, a
                        // copy is taken from the cookie source on first use.
                        if(uploader.cookies==null){
                            uploader.cookies=uploader.cookieSource.getCookieResultCopy();
                        }

                        // Both names are matched case-insensitively, so "y" counts as a Y cookie.
                        boolean hasDCookie=false;
                        boolean hasTCookie=false;
                        CookieStore store=uploader.cookies.cookieStore;
                        for(HttpCookie cookie:store.getCookies()){
                            if(cookie.getName().equalsIgnoreCase("Y")){
                                hasDCookie=true;
                            }
                            if(cookie.getName().equalsIgnoreCase("T")){
                                hasTCookie=true;
                            }
                        }

                        // X-YT encodes which cookies are present: 0 neither, 1 Y only, 2 T only, 3
                        // both; a store holding "Y" and "t" sends 3.
                        String xYtValue="0";

                        if(hasDCookie && !hasTCookie){
                            xYtValue="1";
                        }

                        else if(!hasDCookie && hasTCookie){
                            xYtValue="2";
                        }

                        else if(hasDCookie && hasTCookie){
                            xYtValue="3";
                        }
                        String cookieHeader= CookieProviderFactory.buildCookieHeader(store, Uri.parse(uploader.queryUrl));

                        StringBuilder queryUrlBld=new StringBuilder();
                        queryUrlBld.append(uploader.queryUrl);
                        // Post-increment on the shared counter: the first upload sends up=1 and
                        // leaves 2 for the next.
                        queryUrlBld.append("&up="+uploader.uploadCount++);

                        // A retry count of 2, for example, adds "&try=2"; zero adds nothing.
                        if(retryCount!=0){
                            queryUrlBld.append("&try="+retryCount);
                        }

                        // These defaults reach the listeners if the request fails early: code 0
                        // and empty output.
                        URL endpoint = null;
                        String output="";
                        int code=0;
                        HttpsURLConnection conn = null;
                        Scanner scanner=null;
                        OutputStream os=null;
                        BufferedWriter writer=null;
                        try {
                            endpoint = new URL(queryUrlBld.toString());
                            DebugLog.debug("Uploader", "Endpoint URL is " + queryUrlBld.toString());
                            conn = (HttpsURLConnection) endpoint.openConnection();
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            // Only a 10-second read timeout is set here; no connect timeout is
                            // set.
                            conn.setReadTimeout(10000);
                            conn.setRequestMethod("POST");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            conn.setRequestProperty("User-Agent", uploader.userAgent);
                            conn.setRequestProperty("X-GUC", "1");
                            if(!StringUtils.isEmpty(yqlXDi)){
                                conn.setRequestProperty("X-YDI", yqlXDi);
                                DebugLog.debug("Uploader", "X_YDI is set to ".concat(yqlXDi));
                            }
                            if(!StringUtils.isEmpty(cookieHeader)){
                                conn.setRequestProperty("Cookie",cookieHeader);
                                DebugLog.debug("Uploader", "Cookie header is set");
                            }
                            // Unlike X-YDI and Cookie, X-YT is always sent, even as "0".
                            conn.setRequestProperty("X-YT", xYtValue);

                            // The body is written as UTF-8 through the connection's output stream.
                            os = conn.getOutputStream();
                            writer = new BufferedWriter(
                                    new OutputStreamWriter(os, "UTF-8"));
                            writer.write(postBody);
                            writer.flush();
                            // Only 200 counts as success; any other code reads the error stream
                            // and clears lastUploadOk, which makes the next scheduled upload wait
                            // five seconds.
                            code=conn.getResponseCode();
                            StringBuilder outputBuffer=new StringBuilder();
                            if (code == 200) {
                                scanner = new Scanner(conn.getInputStream());
                                uploader.lastUploadOk=true;
                            }
                            else {
                                scanner = new Scanner(conn.getErrorStream());
                                uploader.lastUploadOk=false;
                            }
                            // Lines are joined with no separator, so a multi-line response becomes
                            // one string.
                            while (scanner.hasNextLine()){
                                outputBuffer.append(scanner.nextLine());
                            }
                            output=outputBuffer.toString();
                        }
                        catch (Exception e){
                            uploader.lastUploadOk=false;
                            DebugLog.error("Uploader", "Error happened when uploading to YQL" + e.toString());
                        }
                        finally {
                            // Each resource is released independently and close errors are
                            // swallowed, so one failing close does not skip the rest.
                            if(writer!=null){
                                try {
                                    writer.close();
                                }
                                catch (Exception e){}
                            }
                            if(os!=null){
                                try {
                                    os.close();
                                }
                                catch (Exception e){}
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (scanner != null) {
                                scanner.close();
                            }
                        }
                        // Listeners are notified for successes and failures alike, with the status
                        // code and response text.
                        DebugLog.debug("Upload done", output);
                        UploadResult result;
                        result=new UploadResult(fileName, code, output);
                        for(Listeners.EventListener listener: uploader.listeners){
                            listener.onEvent(sender, result);
                        }
                    }
                });
            }
        });
    }
}
