package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Runnable class to fetch the cached b cookie from the b cookie file
 * This class also fires the callback with the cached bcookie value
 */
final class GetBCookieTask implements Runnable {

    final BCookieDiskCache diskCache;
    final CookieCallbacks.BCookieCallback callback;

    GetBCookieTask(BCookieDiskCache diskCache, CookieCallbacks.BCookieCallback callback) {
        this.diskCache = diskCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        FileInputStream fileInputStream = null;
        String bcookie = "";
        String consent = "";
        String authCode = "";
        String crumb = "";
        int errorCode = 0;
        BufferedReader reader = null;

        try{
            // Parses the same layout that readCookieResult reads and CacheBCookieTask writes: version,
            // b cookie, consent, crumb, error code, then the auth code for version 2 only. Keep
            // all three in step.
            fileInputStream = diskCache.context.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie");
            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String version = reader.readLine();
            if(!"1".equals(version) && !"2".equals(version)){
                Log.e(BCookieDiskCache.TAG, "B Cookie file's version is not equal to 1 or 2");
            }

            bcookie = reader.readLine();
            // Unlike readCookieResult, this passes the consent line to the callback as stored, without
            // decoding it.
            consent = reader.readLine();
            crumb = reader.readLine();

            try {
                // An empty or missing line throws NumberFormatException and leaves errorCode at 0,
                // which matches how status 0 is written.
                errorCode = Integer.parseInt(reader.readLine());
            } catch (NumberFormatException e) {
                //errorCode is 0 in this case
            }

            if("2".equals(version)){
                authCode = reader.readLine();
            }
        } catch (RuntimeException e) {
            Log.e(BCookieDiskCache.TAG, "Retrieving b cookie encountered an exception : " + e.toString());
        } catch (Exception e) {
            Log.e(BCookieDiskCache.TAG, "Retrieving b cookie encountered an exception : " + e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Log.e(BCookieDiskCache.TAG, "Closing b cookie file encountered an exception : " + e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(BCookieDiskCache.TAG, "Closing b cookie file encountered an exception : " + e.toString());
                }
            }
        }

        // Fields beyond the end of a short file are null. If the file is missing, all fields keep
        // their empty defaults.
        callback.onResult(bcookie, errorCode, crumb, consent, authCode);
    }
}
