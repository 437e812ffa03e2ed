package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runnable class to save the b cookie
 * This task opens the b cookie file and writes the bcookie string
 */
final class CacheBCookieTask implements Runnable {

    final BCookieDiskCache diskCache;
    final String bcookieValue;
    final String consentValue;
    final String crumb;
    final int statusCode;
    final String authCode;

    CacheBCookieTask(BCookieDiskCache diskCache,
                     String bcookieValue,
                     String consentValue,
                     String crumb,
                     int statusCode,
                     String authCode) {
        this.diskCache = diskCache;
        this.bcookieValue = bcookieValue;
        this.consentValue = consentValue;
        this.crumb = crumb;
        this.statusCode = statusCode;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        StringBuilder stringBuilder = new StringBuilder();
        // Always writes the version 2 layout, so readers also take the auth code line. Every field
        // ends in a separator, even a null one, which keeps the line positions fixed for readers.
        stringBuilder.append("2" + BCookieDiskCache.lineSeparator);
        if(bcookieValue != null) {
            stringBuilder.append(bcookieValue);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        if(consentValue != null) {
            stringBuilder.append(consentValue);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        if(crumb != null) {
            stringBuilder.append(crumb);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        // Status 0 is written as an empty line, and readers that fail to parse it fall back to 0,
        // so it still round-trips. Example: 0 is written as "" and read as 0; 403 is written as
        // "403" and read as 403.
        if(statusCode != 0) {
            stringBuilder.append(statusCode);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        if(authCode != null) {
            stringBuilder.append(authCode);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        String content = stringBuilder.toString();
        FileOutputStream outputStream = null;
        try{
            // MODE_PRIVATE replaces any existing file. Open and write failures are logged and
            // skip the saved log below; close failures are ignored.
            outputStream = diskCache.context.openFileOutput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie", Context.MODE_PRIVATE);
            outputStream.write(content.getBytes("UTF-8"));
        } catch(RuntimeException e) {
            Log.e(BCookieDiskCache.TAG, "Cache bcookie data save failed", e);
            return;
        } catch (Exception e) {
            Log.e(BCookieDiskCache.TAG, "Cache bcookie data save failed", e);
            return;
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
        }
        // the cached content holds the cookie and the auth code, so it is not logged
        Log.e(BCookieDiskCache.TAG, "Cache bcookie data saved");
    }
}
