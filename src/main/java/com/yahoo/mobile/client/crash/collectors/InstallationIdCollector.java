/*
 * Keeps one random UUID per app install in a file in the app's files directory. The first call
 * writes a new id, and later calls read it back. Once deleteInstallationId removes the file, the
 * next call makes a new id. Both methods lock the class, so callers in one process can't create
 * two ids at once.
 */
package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A random id made on first use and kept in the app's files until deleted. */
public final class InstallationIdCollector {
    private static final String FILE_NAME = "ycm_installation_id";

    private InstallationIdCollector() {
    }

    public static synchronized String getInstallationId(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        byte[] stored = file.exists() ? Utils.readFile(file) : null;
        // An empty file counts as no file and gets a new id.
        if (stored != null && stored.length > 0) {
            return new String(stored, StandardCharsets.UTF_8);
        }
        String id = UUID.randomUUID().toString();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(Utils.toBytes(id));
        } catch (IOException e) {
            // When the write fails, null is returned instead of an id that would not be kept.
            return null;
        } finally {
            Utils.closeQuietly(out);
        }
        return id;
    }

    public static synchronized boolean deleteInstallationId(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // True when the file was already absent or has just been deleted.
        return !file.exists() || file.delete();
    }
}
