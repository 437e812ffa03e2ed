/*
 * Builds paths under the app's cache and files directories, and derives cache keys and file types
 * from urls. Cache directories are <cacheDir>/.fcaches/<name>, and temp directories are
 * <filesDir>/.fcaches/<name>/<attempt>. A key is a 64-bit hash printed as fixed-width hex.
 */
package com.flurry.android.impl.ads.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;

public final class CacheUtil {
    private static final String CACHE_DIR = ".fcaches";

    public static File getCacheDir(String uniqueName) {
        final String cachePath = getApplicationCacheDir().getPath() + File.separator +
                 CACHE_DIR + File.separator + uniqueName;
        return new File(cachePath);
    }

    public static File getTempDir(String uniqueName) {
        return getTempDir(uniqueName, -1);
    }

    public static File getTempDir(String uniqueName, int attempt) {
        // A negative attempt adds no final segment, so getTempDir("x") points at .fcaches/x
        // itself, while attempt 2 gives .fcaches/x/2.
        String tempAttemptDir = (attempt >= 0) ? String.valueOf(attempt) : "";
        final String tempPath = getApplicationFilesDir().getPath() + File.separator +
                CACHE_DIR + File.separator + uniqueName + File.separator + tempAttemptDir;
        return new File(tempPath);
    }

    public static String encodeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // %016x zero-pads to 16 hex digits, so every non-empty key maps to a name of fixed width;
        // an empty or null key gives null.
        return String.format("%016x", GeneralUtil.hash64(key)).trim();
    }

    private static File getApplicationCacheDir() {
        return FlurryAdModule.getInstance().getApplicationContext().getCacheDir();
    }

    private static File getApplicationFilesDir() {
        return FlurryAdModule.getInstance().getApplicationContext().getFilesDir();
    }

    public static String getMimeType(String url) {
        String mimeType = null;
        // The extension is never null, so a url without one is looked up with an empty string. The
        // result is null when MimeTypeMap knows no type for the extension.
        String extension = getFileExtensionFromUrl(url);
        if (extension != null){
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    public static String getFileExtensionFromUrl(String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            int hashIndex = url.lastIndexOf('#');
            if (hashIndex > 0) {
                url = url.substring(0,hashIndex);
            }

            int dotsIndex = url.lastIndexOf('?');
            if (dotsIndex > 0) {
                url = url.substring(0,dotsIndex);
            }
            int slashIndex = url.lastIndexOf('/');
            if (slashIndex >= 0) {
                url = url.substring(slashIndex + 1);
            }

            if (!url.isEmpty()) {
                int lastIndexOfDot = url.lastIndexOf('.');
                if (lastIndexOfDot >= 0) {
                    result = url.substring(lastIndexOfDot + 1);
                }
            }

        }
        return result;
    }
}
