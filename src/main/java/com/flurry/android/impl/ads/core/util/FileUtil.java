package com.flurry.android.impl.ads.core.util;

import java.io.File;

/**
 * File helpers of the ads SDK's caches.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * True when the file's parent directory exists afterwards (a file with no parent needs none).
     */
    public static boolean createParentDir(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Deletes the directory with everything under it; false when something is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
