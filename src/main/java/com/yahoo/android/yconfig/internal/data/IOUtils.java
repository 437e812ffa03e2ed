/*
 * Static file store over one folder set by init; every public method is synchronized on the class,
 * so within a process a read-modify-write of the selection file is not interleaved. Each kind of
 * data has its own file name, with responses named by prefix plus etag. A missing or unreadable
 * file reads as null or an empty object, and failed writes or deletes are only logged.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The config files kept in the app's files folder: the experiment buckets chosen by opt-in,
 * experiment responses by etag (the config server's last answer under "server"), and the user-id
 * to etag mapping. Set up by the config manager.
 */
public final class IOUtils {
    private static final String BUCKET_SELECTION_FILE = "yconfig_bucket_selection";
    private static final String RESPONSE_FILE_PREFIX = "yconfig_response_";
    private static final String YUID_MAPPING_FILE = "yconfig_yuid_mapping";
    /**
     * Volatile so that a folder set by init on one thread is seen by file access on another; null
     * until then.
     */
    private static volatile File directory;

    private IOUtils() {
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    /** Chooses a bucket of an experiment, replacing the earlier choice. */
    public static synchronized void persistBucketSelection(String experiment, String bucket) {
        // Null arguments are ignored and the file is left as it is.
        if (experiment == null || bucket == null) {
            return;
        }
        // A corrupt file reads as empty, so the next choice overwrites it with that single entry.
        JSONObject selection = readBucketSelection();
        try {
            selection.put(experiment, bucket);
        } catch (JSONException e) {
            return;
        }
        write(BUCKET_SELECTION_FILE, selection.toString());
    }

    /** Drops an experiment's choice if it is the given bucket. */
    public static synchronized void deleteBucketSelection(String experiment, String bucket) {
        JSONObject selection = readBucketSelection();
        // Example: with {"exp1": "B"} stored, deleting ("exp1", "A") leaves the file as it is;
        // only ("exp1", "B") removes the entry.
        if (experiment != null && bucket != null && bucket.equals(selection.optString(experiment, null))) {
            selection.remove(experiment);
            write(BUCKET_SELECTION_FILE, selection.toString());
        }
    }

    public static synchronized JSONObject readBucketSelection() {
        String text = read(BUCKET_SELECTION_FILE);
        try {
            return text != null ? new JSONObject(text) : new JSONObject();
        } catch (JSONException e) {
            // Corrupt text reads as an empty selection instead of throwing.
            return new JSONObject();
        }
    }

    public static synchronized void deleteBucketSelectionFile() {
        delete(BUCKET_SELECTION_FILE);
    }

    public static synchronized void storeExpResponse(String response, String etag) {
        // The etag is appended as is, so "server" writes yconfig_response_server.
        write(RESPONSE_FILE_PREFIX + etag, response);
    }

    /** Null when no response was stored under the etag. */
    public static synchronized String readExpResponse(String etag) {
        return read(RESPONSE_FILE_PREFIX + etag);
    }

    public static synchronized void deleteFileByEtag(String etag) {
        delete(RESPONSE_FILE_PREFIX + etag);
    }

    /** Null when no mapping was stored. */
    public static synchronized JSONObject readYUIDMapping() {
        String text = read(YUID_MAPPING_FILE);
        try {
            return text != null ? new JSONObject(text) : null;
        } catch (JSONException e) {
            // Corrupt text reads as null, the same as no file.
            return null;
        }
    }

    private static File file(String name) {
        if (directory == null) {
            throw new IllegalStateException("IOUtils used before the config manager was created");
        }
        return new File(directory, name);
    }

    private static String read(String name) {
        File f = file(name);
        try {
            // Reads the whole file into memory and decodes it as UTF-8.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            Log.warningWithThrowable("YCONFIG", "Cannot read " + name, e);
            return null;
        }
    }

    private static void write(String name, String text) {
        // Opening the stream empties any existing file before the new text is written.
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.warningWithThrowable("YCONFIG", "Cannot write " + name, e);
        }
    }

    private static void delete(String name) {
        File f = file(name);
        // A failed delete only logs, so the file stays and is read again later.
        if (f.exists() && !f.delete()) {
            Log.warning("YCONFIG", "Cannot delete " + name);
        }
    }
}
