/*
 * Parses a multipart body held entirely in memory. The constructor reads the whole stream and
 * stores the boundary with "--" in front. One cursor, position, is shared by every reader method,
 * and each method starts where the previous one stopped. Because of that, the calls only work in
 * the documented order. indexOf is a plain byte-by-byte search used to find every marker.
 */
package com.yahoo.mobile.client.crash.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads a multipart/form-data body part by part: skipPreamble, then for each part readHeaders,
 * readBodyData and readBoundary (false after the closing boundary).
 */
public final class MultipartReader {
    private final byte[] data;
    private final byte[] boundary;
    private int position;
    /**
     * Charset name used to decode header bytes; null means the platform default charset. It must
     * be set before readHeaders to have any effect.
     */
    public String headerEncoding;

    public MultipartReader(InputStream input, byte[] boundary) throws IOException {
        this.data = Utils.readFile(input);
        byte[] dashed = new byte[boundary.length + 2];
        dashed[0] = '-';
        dashed[1] = '-';
        System.arraycopy(boundary, 0, dashed, 2, boundary.length);
        this.boundary = dashed;
    }

    public boolean skipPreamble() throws IOException {
        int start = indexOf(boundary, 0);
        if (start < 0) {
            return false;
        }
        // Any bytes before the first boundary are skipped. Returns false when the data holds no
        // boundary at all.
        position = start;
        return readBoundary();
    }

    /** Consumes "--boundary" and what follows it: CRLF before another part, "--" at the end. */
    public boolean readBoundary() throws IOException {
        // The boundary must start exactly at the cursor. A boundary found later in the data still
        // counts as a failure.
        if (indexOf(boundary, position) != position) {
            throw new IOException("Boundary expected");
        }
        position += boundary.length;
        // "--" right after the boundary marks the closing delimiter. The cursor is moved to the
        // end so nothing more can be read.
        if (position + 1 < data.length && data[position] == '-' && data[position + 1] == '-') {
            position = data.length;
            return false;
        }
        // Steps over the two bytes after the boundary, the line break before the next part's
        // headers.
        position += 2;
        return position <= data.length;
    }

    public String readHeaders() throws IOException {
        int end = indexOf(new byte[]{'\r', '\n', '\r', '\n'}, position);
        if (end < 0) {
            throw new IOException("Header section has no end");
        }
        // The returned text includes the blank line that ends the headers.
        String headers = decode(position, end + 4);
        position = end + 4;
        return headers;
    }

    /** Writes the part's body to out (skipped when out is null) and stops before the boundary. */
    public int readBodyData(OutputStream out) throws IOException {
        // The delimiter is CRLF + "--" + boundary, so the CRLF before a boundary is not part of
        // the body. For example, "abc\r\n--B" gives a length of 3.
        byte[] delimiter = new byte[boundary.length + 2];
        delimiter[0] = '\r';
        delimiter[1] = '\n';
        System.arraycopy(boundary, 0, delimiter, 2, boundary.length);
        int end = indexOf(delimiter, position);
        if (end < 0) {
            throw new IOException("Body has no closing boundary");
        }
        int length = end - position;
        if (out != null) {
            out.write(data, position, length);
        }
        // Leaves the cursor on "--boundary", which is where readBoundary expects it.
        position = end + 2;
        return length;
    }

    private String decode(int from, int to) throws UnsupportedEncodingException {
        return headerEncoding != null ? new String(data, from, to - from, headerEncoding)
                : new String(data, from, to - from);
    }

    /**
     * Returns the first match at or after from, or -1 when the pattern would run past the end of
     * the data.
     */
    private int indexOf(byte[] pattern, int from) {
        outer:
        for (int i = from; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
