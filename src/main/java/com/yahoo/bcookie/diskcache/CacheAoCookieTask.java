package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runnable class to save the ao cookie
 * This task opens the ao cookie file and writes the aocookie string
 */
final class CacheAoCookieTask implements Runnable {

    final BCookieDiskCache diskCache;
    final String aoCookie;

    CacheAoCookieTask(BCookieDiskCache diskCache, String aoCookie) {
        this.diskCache = diskCache;
        this.aoCookie = aoCookie;
    }

    @Override
    public void run() {
        StringBuilder stringBuilder = new StringBuilder();
        // readAoCookie does nothing with the version line beyond logging it and takes the next
        // line as the cookie. A null cookie is written as an empty line.
        stringBuilder.append("2" + BCookieDiskCache.lineSeparator);
        if(aoCookie != null) {
            stringBuilder.append(aoCookie);
        }
        stringBuilder.append(BCookieDiskCache.lineSeparator);
        String content = stringBuilder.toString();
        FileOutputStream outputStream = null;
        try{
            // MODE_PRIVATE replaces any existing file. Open and write failures are logged and
            // skip the saved log below; close failures are ignored.
            outputStream = diskCache.context.openFileOutput("com.yahoo.data.bcookieprovider.diskcache_file.aocookie", Context.MODE_PRIVATE);
            outputStream.write(content.getBytes("UTF-8"));
        } catch(RuntimeException e) {
            Log.e(BCookieDiskCache.TAG, "Cache aocookie save failed", e);
            return;
        } catch (Exception e) {
            Log.e(BCookieDiskCache.TAG, "Cache aocookie save failed", e);
            return;
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
        }
        // the cookie value is not logged
        Log.e(BCookieDiskCache.TAG, "Cache aocookie saved");
    }
}
