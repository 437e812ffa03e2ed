/*
 * Builds a multipart/form-data body in memory. Each addPart call writes a boundary line, the
 * disposition and type headers, a blank line and the raw content into the shared public buffer.
 * finish then writes the closing boundary once, and after that addPart throws, so every part must
 * be added before finish.
 */
package com.yahoo.mobile.client.http;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public final class MultipartBuilder {

    private final int capacity;

    public final ByteArrayOutputStream buffer;

    public final String boundary;

    private boolean finished;


    public MultipartBuilder() {
        this(1024);
    }

    /**
     * The boundary is 16 random bytes encoded by Utils.encodeBytes. The computed size only sets
     * the buffer's starting capacity, since a ByteArrayOutputStream grows as needed.
     */
    public MultipartBuilder(int dataSizeLimit) {
        final byte[] boundaryBytes = new byte[16];
        new Random().nextBytes(boundaryBytes);
        this.boundary = Utils.encodeBytes(boundaryBytes);
        this.finished = false;
        // Room for the closing "--boundary--\r\n" line on top of the data
        final int size = dataSizeLimit + (boundary.length() + 2 + CRLF.length() * 2);
        this.buffer = new ByteArrayOutputStream(size);
        this.capacity = size;

    }

    public final void addPart(String name, byte[] content, String contentType) {
        addPart(name, content, contentType, null);
    }

    public final void addPart(String name, byte[] content, String contentType, String filename) {
        if (finished) {
            throw new IllegalStateException("appendPart called after appendEpilogue");
        }

        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        }

        if (contentType == null) {
            throw new IllegalArgumentException("contentType must not be null");
        }

        // Null or empty content writes no part at all. The name and contentType checks come first,
        // so a missing one still throws even when the content is empty.
        if (null == content || content.length == 0) {
            return;
        }

        appendText("--").appendText(this.boundary).appendText(CRLF);

        appendText("Content-Disposition: form-data; name=\"");
        // The name and filename are passed through Utils.escapeQuoted because they sit inside
        // double quotes in the header.
        appendText(Utils.escapeQuoted(name)).appendText("\"");
        if (filename != null) {
            appendText("; filename=\"").appendText(Utils.escapeQuoted(filename)).appendText("\"");
        }
        appendText(CRLF);
        appendText("Content-Type: ").appendText(contentType).appendText(CRLF);
        appendText("Content-Transfer-Encoding: binary").appendText(CRLF);

        appendText(CRLF);
        appendBytes(content);
        appendText(CRLF);
    }

    public final void finish() {
        // A repeated call returns here, so the closing boundary is written only once.
        if (finished) {
            return;
        }
        appendText("--" + boundary + "--" + CRLF);
        this.finished = true;
    }

    private static final String CRLF = "\r\n";

    /**
     * Returns this so that header pieces can be chained; the text is converted with Utils.toBytes
     * before writing.
     */
    private MultipartBuilder appendText(String string) {
        appendBytes(Utils.toBytes(string));
        return this;
    }

    private MultipartBuilder appendBytes(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
        return this;
    }
}
