/*
 * Uploads stored event files to a YQL collector over HTTPS on a background queue. refresh runs
 * once per instance in effect: it installs a default TLS socket factory, picks the collector host
 * from properties or a string resource, and builds the query URL and user agent that UploadTask
 * uses. onEvent turns a TransferManager notification into a scheduled UploadTask, delayed five
 * seconds if the previous upload failed. onResult swaps in new cookies. cookies, queryUrl,
 * userAgent, uploadCount and lastUploadOk are shared with the upload tasks.
 */
package com.yahoo.analytics.network;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.yahoo.i13n.I13nService.Environment;
import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.EventData;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.analytics.event.NamedCount;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.resources.ResourceIds;

/**
 * This class uploads event to YQL
 *
 */

public final class Uploader extends BaseTransferManager implements CookieProvider.ResultCallback, Listeners.EventListener {
    /**
     * Despite the name, this is the file data provider that reads stored files as JSON, not the
     * work queue passed to the base class.
     */
    FileDataProvider executor;
    CookieProvider cookieSource;
    /**
     * Null until onResult delivers cookies or the first upload copies them from cookieSource.
     */
    CookieResult cookies;
    private boolean httpsInitialized = false;
    String queryUrl;
    /**
     * Starts true so the first upload is scheduled with no delay.
     */
    boolean lastUploadOk = true;
    /**
     * Starts at 1; UploadTask sends the current value as "up" and then increments it.
     */
    int uploadCount = 1;
    String userAgent;

    /**
     * Construct an uploader
     * @param executor work queue
     * @param properties properties
     * @param context application context
     * @param engine file data provider
     * @param cookieSource cookie source
     */
    public Uploader(BaseExecutor executor, Properties properties, Context context, FileDataProvider engine, CookieProvider cookieSource) {
        super("Uploader", executor, properties, context);
        this.executor=engine;
        this.cookieSource=cookieSource;
    }

    @Override
    protected void refresh(final Callbacks.CompleteCallback callback) {
        // Setup runs as a queued task; the callback fires from that task, not from the caller.
        submit(new Runnable() {
            public void run() {
                // Guards one-time setup; later refresh calls only invoke the callback.
                if (!httpsInitialized) {
                    // Use a default TLS context for HTTPS connections
                    try {
                        SSLContext ctx = SSLContext.getInstance("TLS");
                        // Null arguments select the default key managers, trust managers and
                        // random source.
                        ctx.init(null, null, null);
                        // This sets the process-wide default for every HttpsURLConnection, not
                        // only this uploader's.
                        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

                    } catch (NoSuchAlgorithmException e) {
                        DebugLog.errorWithError("Uploader","Https initialization error", e);
                    } catch (KeyManagementException e) {
                        DebugLog.errorWithError("Uploader", "Https initialization error", e);
                    }
                    catch (Exception e) {
                        // A failure is logged and setup continues, so the URL is still built.
                        DebugLog.errorWithError("Uploader", "Https initialization error", e);
                    }

                    // devmode picks the host: null means PROD and the default host; STAGING or
                    // DEBUG use the preprod host; MANUAL reads an override property, falling back
                    // to the default when it is empty; any other value keeps the default host but
                    // is still sent as yhlEnv.
                    String mode=properties.getProperty("devmode");

                    String yqlAddress="collector.example";

                    if(mode==null){
                        mode = Environment.PROD.toString();
                    }
                    else {
                        if(mode.equals(Environment.STAGING.toString())||mode.equals(Environment.DEBUG.toString())){
                            yqlAddress = "preprod.collector.example";
                        }
                        else if(mode.equals(Environment.MANUAL.toString())){
                            yqlAddress=properties.getProperty("__overridable_yql_server");
                            if(StringUtils.isEmpty(yqlAddress)){
                                yqlAddress = "collector.example";
                                DebugLog.error("Uploader", "Invalid setting for YI13N.OVERRIDABLE_YQL_SERVER.  Must be non-null and non-empty string.  Setting YQL destination as production.");
                            }
                        }
                    }

                    // A non-empty string resource overrides every host chosen above, whatever the
                    // mode.
                    String endpointUrl = context.getString(ResourceIds.StringIds.ANALYTICS_ENDPOINT_URL);
                    if (!StringUtils.isEmpty(endpointUrl)) {
                        DebugLog.debug("Uploader", "yql host is set to".concat(endpointUrl));
                        yqlAddress = endpointUrl;
                    }

                    StringBuilder url=new StringBuilder(256);
                    url.append("https://");
                    url.append(yqlAddress);
                    url.append("/v1/public/yql");
                    url.append("?format=json");
                    url.append("&yhlCompressed=true");
                    url.append("&yhlClient=app");
                    // The timestamp is taken once here, so every upload reuses the same yhlBTMS
                    // value.
                    url.append("&yhlBTMS=" + System.currentTimeMillis());
                    url.append("&yhlURLEncoded=0");
                    url.append("&yhlEnv="+mode);
                    url.append("&yhlVer=1");
                    url.append("&cacheAsyncByDefault=true");

                    // Debug and diagnostics flags are added only in MANUAL mode.
                    if (Environment.MANUAL.toString().equals(mode)) {
                        url.append("&debug=true");
                        url.append("&diagnostics=true");
                    }

                    queryUrl=url.toString();

                    DebugLog.debug("Uploader", "YQL URL is " + queryUrl);

                    userAgent = StringUtils.buildUserAgent(properties, context);

                    // Set even when TLS setup failed, so setup is not attempted again.
                    httpsInitialized=true;
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onEvent(BaseTransferManager gen, EventData data) {
        // Only notifications from the transfer manager carry a file to upload
        if(gen instanceof TransferManager){
            DebugLog.debug("Uploader", "New mission comes for uploader");
            // The cast assumes TransferManager always sends a NamedCount; name is the file to
            // upload and count becomes the retry count.
            final NamedCount namedCount= (NamedCount)data;
            DebugLog.debug("Uploader", "Begin transferrring file"+namedCount.name);

            submit(new Runnable() {
                public void run() {
                    // lastUploadOk is read when this queued task runs, so it reflects whatever
                    // upload finished last.
                    if(lastUploadOk) {
                        schedule(new UploadTask(Uploader.this, namedCount.name, Uploader.this, namedCount.count), 0L);
                    }
                    else{
                        // If the last upload failed, wait before retrying
                        schedule(new UploadTask(Uploader.this, namedCount.name, Uploader.this, namedCount.count), 5000L);
                    }
                }
            });

        }
        else{
            DebugLog.error("Uploader", "Unknown notification received");
        }
    }

    @Override
    public void onResult(final CookieResult cookies) {
        submit(new Runnable() {
            public void run() {
                // A null result is ignored, keeping the previous cookies.
                if (cookies != null) {
                    Uploader.this.cookies = cookies;
                }
                DebugLog.debug("Uploader", "Cookie data has been refreshed");
            }
        });

    }
}
