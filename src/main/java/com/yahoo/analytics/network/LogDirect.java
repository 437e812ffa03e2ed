/*
 * Sends single events straight to a collection host as an HTTPS GET whose query string carries
 * event, page and session data, retrying up to three times and otherwise handing the event to the
 * default I13nFactory tracker unless fallback is suppressed. Fields are filled by a task submitted
 * from the constructor, initialize sets user agent, host and sampling value once, and onResult
 * keeps the latest cookie result. The static sendEvent is driven by the LogDirect*Task runnables,
 * which choose the space, timing, sampling threshold, host override and fallback mode.
 */
package com.yahoo.analytics.network;

import android.content.Context;
import android.net.Uri;

import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13nFactory;
import com.yahoo.analytics.event.EventContext;
import com.yahoo.analytics.event.LogConfig;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.analytics.event.UserProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class LogDirect extends ReentrantSerialExecutor implements CookieProvider.ResultCallback{
    ReachabilityDataProvider config;
    CookieProvider sessionProvider;
    CookieResult session;
    PartnerAppInstance deviceProvider;
    StandardAppInstance userProvider;
    FileDataProvider sampler;
    Context context;
    Properties properties;
    final long     logDirectId = 1197767039L;
    long appSpaceId;
    /**
     * Sent as _gsqno and incremented for each event that gets past sampling and the enabled check,
     * whether or not the upload then succeeds.
     */
    long sequenceNumber = 1;

    String userAgent;
    String geoHost;

    boolean initialized = false;

    /**
     * Compared against each call's sample threshold; it stays 0 until initialize runs, so until
     * then every event with a positive threshold passes sampling.
     */
    int samplingValue = 0;

    private Map<String, String> pendingParams = new HashMap<String, String>();


    public LogDirect(BaseExecutor executor, final ReachabilityDataProvider config, final CookieProvider sessionProvider,
                                           final PartnerAppInstance deviceProvider,
                                           final StandardAppInstance userProvider,
                                           final FileDataProvider sampler,
                                           final Properties properties)
    {
        super("LogDirect", executor);

        submit(new Runnable() {
            @Override
            public void run() {
                LogDirect.this.config = config;
                LogDirect.this.sessionProvider = sessionProvider;
                LogDirect.this.deviceProvider = deviceProvider;
                LogDirect.this.userProvider = userProvider;
                LogDirect.this.sampler = sampler;
                LogDirect.this.properties = properties;
                // A missing or non-numeric appspid makes parseLong throw inside this task after
                // the other fields are set, leaving appSpaceId at 0.
                LogDirect.this.appSpaceId = Long.parseLong(LogDirect.this.properties.getProperty("appspid"));
            }
        });
    }

    /**
     * Hands an event that could not go direct to the default tracker instead, tagged with an
     * unreachable reason and a fallback flag; does nothing when failIfDisableDirectUpload is true.
     */
    static void fallbackLogEvent(long spaceId, long appspaceId, String eventTypeOrEventName, EventData data,
                                 String logDirectHostName, boolean failIfDisableDirectUpload)
    {
        if (failIfDisableDirectUpload)
            return;

        EventData prepped = new EventData();

        if (!StringUtils.isEmpty(logDirectHostName))
        {
            prepped.put("logDirectHostName", logDirectHostName);
        }
        // A space of 0 means the app space is used as the tracking space, and only a distinct
        // space gets _appsid; e.g. (0, 42) tracks on 42 with no _appsid, while (7, 42) tracks on 7
        // with _appsid 42.
        if (spaceId == 0)
        {
            spaceId = appspaceId;
        }
        else
        {
            prepped.put("_appsid", Long.valueOf(appspaceId));
        }

        prepped.put("_err_rs", "LogDirect network unreachable");

        prepped.put("_fallback", Integer.valueOf(1));


        // Add all override values from the event data to the final dictionary
        StringUtils.merge(prepped, data);

        DebugLog.debug("LogDirect", "LogDirect fails due to network reason. Fallback to use normal logEvent");
        
        // An exception from the tracker is logged and stays here rather than reaching the caller.
        try
        {    
            I13nFactory.getDefault().trackEvent(spaceId, eventTypeOrEventName, prepped);
        } catch (Exception e){
            DebugLog.error("LogDirect", "Fallback log event failed");
        }
    }

    /**
     * Tries the GET up to numberOfAttempts times with a new connection each time, returning 200 on
     * the first 200 response or 0 once all attempts fail; with 0 attempts it returns 0 at once.
     * The body is read only for the debug log.
     */
    final int sendToGeo(String urlString, String cookies, String xYdi, String xYt, int numberOfAttempts)
    {
        while (numberOfAttempts != 0) {
            DebugLog.debug("LogDirect", "Try " + numberOfAttempts + " times to send data to geo");
            int code = 0;
            Scanner scanner = null;
            String body;
            HttpsURLConnection connection = null;
            try {
                StringBuilder response = new StringBuilder();
                URL url = new URL(urlString);
                connection = (HttpsURLConnection)url.openConnection();
                connection.setDoInput(true);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("User-Agent", LogDirect.this.userAgent);
                connection.setRequestProperty("X-GUC", "1");
                // X-YT carries the cookie flag computed in sendEvent.
                connection.setRequestProperty("X-YT", xYt);
                if (!StringUtils.isEmpty(xYdi)) {
                    connection.setRequestProperty("X-YDI", xYdi);
                    DebugLog.debug("LogDirect", "X_YDI is set to " + xYdi);
                }
                if (!StringUtils.isEmpty(cookies)) {
                    connection.setRequestProperty("Cookie", cookies);
                    DebugLog.debug("LogDirect", "Cookie header is set");
                }
                connection.connect();
                // The status is stored before the body is read, so a 200 followed by a failure
                // while reading the body still counts as success.
                code = connection.getResponseCode();
                scanner = null;
                
                if (code == 200) {
                    scanner = new Scanner(connection.getInputStream());
                } else {
                    scanner = new Scanner(connection.getErrorStream());
                }
                while (scanner.hasNextLine()) {
                    response.append(scanner.nextLine());
                }
                body = response.toString();

            } catch (Exception e) {
                DebugLog.errorWithError("LogDirect", "Error happened when uploading to GEO", e);
                body = "";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (scanner != null) {
                    scanner.close();
                }
            }
            
            DebugLog.debug("LogDirect", "Status code : " + code + " Response : " + body);
            if (code == 200) {
                return 200;
            }
            numberOfAttempts--;
        }
        return 0;
    }

    /**
     * Stores a new cookie result on this executor; null results are ignored, keeping the previous
     * session.
     */
    @Override
    public final void onResult(final CookieResult result) {
        submit(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    LogDirect.this.session = result;
                }
            }
        });
    }

    /**
     * Fills user agent, host and sampling value on the first call only; later calls do nothing, so
     * changed properties are not picked up.
     */
    static void initialize(LogDirect logDirect) {
        if (!logDirect.initialized) {
            logDirect.userAgent = StringUtils.buildUserAgent(logDirect.properties, logDirect.context);
            String overrideableGeoServer = logDirect.properties.getProperty("__overridable_geo_server");
            logDirect.geoHost = (StringUtils.isEmpty(overrideableGeoServer) ? "geo.analytics.example" : overrideableGeoServer);
            logDirect.samplingValue = logDirect.sampler.getSamplingRate();
            DebugLog.debug("LogDirect", "SamplingValue has been set to " + logDirect.samplingValue);
            logDirect.initialized = true;
        }
    }

    /**
     * Builds the full query URL for one event and uploads it, falling back to the regular tracker
     * when direct logging is disabled or all attempts fail, unless fallback is suppressed.
     * pageParams must be non-null; eventData may be null.
     */
    static void sendEvent(LogDirect logDirect, long spaceId, long appSpaceId, String eventName, EventData eventData,
                          JSONObject pageParams, int timeSeconds, int timeMillis, int sampleThreshold,
                          String geoHostName, boolean failIfDisableDirectUpload)
    {
        // Sampling won't happen
        if (logDirect.samplingValue >= sampleThreshold) {
            DebugLog.debug("LogDirect", "Not sampled! Event will not be sent!");
            return;
        }

        // Checked before any URL work, so a disabled config also leaves the sequence number
        // untouched.
        if (!((LogConfig) logDirect.config.getCurrentData()).logDirectEnabled) {
            //Fall back event
            fallbackLogEvent(spaceId, appSpaceId, eventName, eventData, geoHostName, failIfDisableDirectUpload);
            return;
        }

        Uri.Builder baseUrl = new Uri.Builder();

        if (!StringUtils.isEmpty(geoHostName)) {
            baseUrl.scheme("https").encodedAuthority(geoHostName).appendPath("p");
        } else {
            baseUrl.scheme("https").encodedAuthority(logDirect.geoHost).appendPath("p");
        }

        // Set all kv pairs that will be sent in the URL
        if (spaceId == 0L) {
            baseUrl.appendQueryParameter("s", Long.toString(appSpaceId));
        } else {
            baseUrl.appendQueryParameter("s", Long.toString(spaceId));
            baseUrl.appendQueryParameter("_appsid", Long.toString(appSpaceId));
        }
        baseUrl.appendQueryParameter("t", Integer.toString(timeSeconds));
        baseUrl.appendQueryParameter("_ts", Integer.toString(timeSeconds));
        baseUrl.appendQueryParameter("_ms", Integer.toString(timeMillis));

        // Add all override values from the page data to the final dictionary
        for (Iterator<String> keys = pageParams.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // outcm is reserved for the copy of _E made from event data below, so a page parameter
            // with that key is dropped and logged.
            if (key != null && key.equals("outcm")) {
                DebugLog.error("LogDirect", "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
                continue;
            }
            String value = pageParams.optString(key);
            if (StringUtils.isValidKey(key) && StringUtils.isValidValue(value)) {
                baseUrl.appendQueryParameter(key, value);
            }
        }

        // Add all override values from the event data to the final dictionary
        if (eventData != null) {
            JSONObject outputJson = eventData.toJson();
            for (Iterator<String> keys = outputJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = outputJson.optString(key);
                if (StringUtils.isValidKey(key) && StringUtils.isValidValue(value)) {
                    // An _E entry in the event data is sent twice, once as outcm and once under
                    // its own key.
                    if ("_E".equals(key)) {
                        baseUrl.appendQueryParameter("outcm", value);
                    }
                    baseUrl.appendQueryParameter(key, value);
                }
            }
        }

        // Without a result from onResult yet, a copy is taken from the provider and kept for later
        // events.
        if (logDirect.session == null) {
            logDirect.session = logDirect.sessionProvider.getCookieResultCopy();
        }

        // Session, default device and user values, the sequence number and the event name go last;
        // appendQueryParameter adds rather than replaces, so a key already set from page or event
        // data can appear twice in the URL.
        EventData finalData = new EventData();

        // Add session
        StringUtils.merge(finalData, StringUtils.cookieParams(logDirect.session, -1L));

        // Add device & user stuff
        StringUtils.addDefaults(finalData, (LogConfig) logDirect.config.getCurrentData(), (UserProvider) logDirect.userProvider.getCurrentData(), (EventContext) logDirect.deviceProvider.getCurrentData(), logDirect.properties, -1L);

        // Sequence number
        finalData.put("_gsqno", Long.valueOf(logDirect.sequenceNumber));
        // Incremented before the upload, so a failed send still uses up its number.
        logDirect.sequenceNumber += 1L;
        // Event type.
        if (!StringUtils.isEmpty(eventName)) {
            finalData.put("_E", eventName);
        }
        finalData.finish();

        JSONObject outputJson = finalData.toJson();
        for (Iterator<String> keys = outputJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            baseUrl.appendQueryParameter(key, outputJson.optString(key));
        }

        DebugLog.debug("LogDirect", "URL Preparation done for logDirect");

        CookieStore cookieStore = logDirect.session.cookieStore;
        boolean Y = false;
        boolean T = false;
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                Y = true;
            }
            if (cookie.getName().equalsIgnoreCase("T")) {
                T = true;
            }
        }

        // Tflag encodes which of the two cookies exist: neither gives 0, Y only 1, T only 2, both
        // 3; it is sent as the X-YT header.
        String Tflag = "0";
        if (Y && (!T)) {
            Tflag = "1";
        } else if ((!Y) && (T)) {
            Tflag = "2";
        } else if (Y && T) {
            Tflag = "3";
        }

        String cookies = CookieProviderFactory.buildCookieHeader(cookieStore,
                        Uri.parse(baseUrl.build().toString()));
        // cookieSuffix goes out as the X-YDI header when non-empty.
        String xYdi = logDirect.session.cookieSuffix;

        DebugLog.debug("LogDirect", "Cookies Preparation done for logDirect");

        String finalUrl = baseUrl.build().toString();

        DebugLog.debug("LogDirect", "LogDirect URL : " + finalUrl);

        int numberOfAttempt = 3;

        // When none of the three attempts returns 200 the event goes to fallbackLogEvent, which
        // itself does nothing if fallback is suppressed.
        if (logDirect.sendToGeo(finalUrl, cookies, xYdi, Tflag, numberOfAttempt) != 200) {
            fallbackLogEvent(spaceId, appSpaceId, eventName, eventData, geoHostName, failIfDisableDirectUpload);
        }
    }
}
