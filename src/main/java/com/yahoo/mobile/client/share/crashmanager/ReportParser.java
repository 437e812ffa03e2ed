package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crash.utils.MultipartReader;
import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser and internal model of a multipart form representing a crash report.
 */
@SuppressWarnings("WeakerAccess")
public final class ReportParser {
    final String metaInfo;

    /**
     * <p>The content of the raw field, which is minidump, microdump or java stack trace.</p>
     * <p>JSON java stack trace is converted to a single-line string. Binary minidump
     * is represented by constant text.</p>
     */
    final String rawReport;

    /**
     * Log information
     */
    final String logReport;

    /**
     * @param inputStream multipart/form-data HTTP request body.
     * @param contentType long string from Content-Type HTTP header of the same
     *      HTTP request. It should match multipart/form-data pattern.
     * @throws IOException when provided input is not a valid report.
     */
    public ReportParser(InputStream inputStream, String contentType) throws IOException {

        // The whole header must match. The boundary is everything after "boundary=", including any
        // quotes or trailing parameters. A mismatch throws IllegalArgumentException rather than
        // IOException.
        final Matcher contentTypeMatcher = multipartPattern.matcher(contentType);
        if (!contentTypeMatcher.matches()) {
            throw new IllegalArgumentException("Invalid contentType: " + contentType);
        }
        final String boundary = contentTypeMatcher.group(1);
        final MultipartReader form = new MultipartReader(inputStream, Utils.toBytes(boundary));
        // Part headers are decoded as UTF-8.
        form.headerEncoding = StandardCharsets.UTF_8.name();

        if (!form.skipPreamble()) {
            throw new IOException("Form has no parts");
        }

        // Parts are read in the order meta, raw, log. seekPart only moves forward, so a part that
        // appears before the one being sought cannot be found again.
        seekPart(form, "meta");
        final JSONObject meta = readJson(form);
        // optString gives "" when raw_format is absent, which falls through to the invalid-format
        // branch.
        final String rawFormat = meta.optString("raw_format");
        metaInfo = Utils.jsonToString(meta);

        seekPart(form, "raw");
        if ("java_stacktrace_v2".equals(rawFormat)) {
            final JSONObject rawJson = readJson(form);
            rawReport = Utils.jsonToString(rawJson);
        } else if ("microdump".equals(rawFormat)) {
            rawReport = readBody(form);
        } else if ("minidump".equals(rawFormat)) {
            // The binary body is consumed into a null sink, so the reader is left at the next
            // boundary, ready for the log part.
            rawReport = "(minidump binary report)";
            form.readBodyData(null);
            form.readBoundary();
        } else {
            throw new IOException("Invalid raw_format: " + rawFormat);
        }

        seekPart(form, "log");
        logReport = readBody(form);
    }

    private static final Pattern multipartPattern =
            Pattern.compile("^multipart/form-data; boundary=(.+)$");

    /**
     * DOTALL lets ".*" take the remaining header text after the name, such as a filename or
     * Content-Type line. The name stops at the first quote.
     */
    private static final Pattern dispositionPattern =
            Pattern.compile("^Content-Disposition: form-data; name=\"([^\"]+)\".*",
                    Pattern.DOTALL | Pattern.MULTILINE);

    /**
     * Prepares current part for {@link #readBody(MultipartReader)}.
     * @throws IOException when the expected part is missing
     */
    private static void seekPart(MultipartReader form, String partName) throws IOException {
        boolean isMore = true;
        while (isMore) {
            final String disposition = form.readHeaders();
            final Matcher partMatcher = dispositionPattern.matcher(disposition);
            if (partMatcher.matches() && partMatcher.group(1).equals(partName)) {
                return;
            }
            // The body of a non-matching part is skipped. readBoundary returning false means no
            // parts remain, which ends the search with an error.
            form.readBodyData(null);
            isMore = form.readBoundary();
        }
        throw new IOException("Form part '" + partName + "' not found");
    }

    private static JSONObject readJson(MultipartReader form) throws IOException {
        try {
            return new JSONObject(readBody(form));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String readBody(MultipartReader form) throws IOException {
        // 8 KiB is only the starting capacity, and the buffer grows as needed.
        final ByteArrayOutputStream output = new ByteArrayOutputStream(8 * 1024);
        form.readBodyData(output);
        form.readBoundary(); // next part
        byte[] bytes = output.toByteArray();
        // Compression is detected from the bytes themselves, and such bodies are inflated before
        // UTF-8 decoding. Other bodies are decoded as they are.
        if (Utils.isCompressed(bytes)) {
            bytes = Utils.decompress(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
