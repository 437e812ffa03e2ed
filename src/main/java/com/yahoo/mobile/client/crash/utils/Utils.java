/*
 * Static helpers shared by the crash reporter: null-safe string checks, UTF-8 conversion, UTC
 * timestamps, hex output, SHA-1 digests, gzip in both directions, whole-stream reads, directory
 * filtering and package lookups. Several methods are plain aliases of others: close, encodeBytes,
 * binaryChecksum, toGzipBytes and readFile(InputStream). Every stream read goes through readAll,
 * which always closes the stream it was given.
 */
package com.yahoo.mobile.client.crash.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the crash reporter: text and bytes, dates, digests, gzip, files and package info.
 */
public final class Utils {
    /**
     * Lowercase digits, so toHex output is lowercase.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Utils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String truncate(String s, int limit) {
        // limit counts UTF-16 chars; a negative limit on a non-null string makes substring throw.
        return s == null || s.length() <= limit ? s : s.substring(0, limit);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static String newReportId() {
        // A random UUID as 36 characters in the usual dashed form.
        return UUID.randomUUID().toString();
    }

    /** ISO 8601 in UTC, e.g. 2019-05-01T10:00:00.000Z. */
    public static String formatDate(Date date) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask matters because bytes are signed. For 0xAB (-85), the shift gives -6, and
            // masking with 0xf gives 10, which is 'a'.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** Random boundary text for a multipart form. */
    public static String encodeBytes(byte[] bytes) {
        // The result is just the hex of whatever bytes are passed in, two characters per byte.
        return toHex(bytes);
    }

    /** SHA-1 of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            // Every Java platform must provide SHA-1, so the catch is not expected to run. The
            // digest is 20 bytes.
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] binaryChecksum(byte[] data) {
        return digest(data);
    }

    /** Escapes backslashes and double quotes for a quoted header value. */
    public static String escapeQuoted(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String toJson(Map<String, Object> fields) {
        return new JSONObject(fields).toString();
    }

    public static String jsonToString(JSONObject json) {
        try {
            // Indents by two spaces, and falls back to the compact form if that fails.
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    public static byte[] compressGzip(String s) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(toBytes(s));
            // The gzip stream must be closed before toByteArray, because close writes the trailer.
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] toGzipBytes(String s) {
        return compressGzip(s);
    }

    public static boolean isCompressed(byte[] bytes) {
        // Checks for the two gzip magic bytes, 0x1f 0x8b. Input shorter than two bytes counts as
        // not compressed.
        return bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
    }

    public static byte[] decompress(byte[] bytes) throws IOException {
        // Throws IOException when the bytes are not valid gzip.
        return readAll(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }

    public static byte[] readFile(File file) {
        try {
            // Any IOException, including a missing file, gives null instead of an exception.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFile(InputStream in) throws IOException {
        return readAll(in);
    }

    public static String readText(InputStream in) throws IOException {
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until read returns 0 or -1. The finally block closes the caller's stream in
            // every case.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }

    public static String[] listFilesWithSuffix(File dir, final String suffix) {
        String[] names = dir.list((d, name) -> name.endsWith(suffix));
        // File.list returns null for a non-directory or on an I/O error; that case becomes an
        // empty array.
        return names != null ? names : new String[0];
    }

    public static String[] listFilesMatching(File dir, final Pattern pattern) {
        String[] names = dir.list((d, name) -> pattern.matcher(name).matches());
        return names != null ? names : new String[0];
    }

    /** "a.b.c" gives {"a.b", ".c"}; a name without a dot gives {name, ""}. */
    public static String[] splitExtension(String name) {
        // Only the last dot counts, so ".bashrc" gives {"", ".bashrc"}.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? new String[]{name, ""} : new String[]{name.substring(0, dot), name.substring(dot)};
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Both a missing package and a runtime failure give null.
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // -1 means package info was unavailable.
        return info != null ? info.versionCode : -1;
    }
}
