/*
 * Keeps at most 50 timestamped lines in a deque. After every change, the direct buffer is
 * rewritten as a 4-byte length followed by the UTF-8 text. Lines come from add or addAlternate
 * while running, or from a saved file through the second constructor. Changes made through add,
 * addAlternate and toString are synchronized on the trail.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Date;

/**
 * The most recent breadcrumbs, one "date label" line each, oldest first. The text is mirrored in
 * a direct buffer for the native crash handler.
 */
final class BreadcrumbTrail {
    private static final int MAX_CRUMBS = 50;
    private static final int BUFFER_SIZE = 16 * 1024;

    private final ArrayDeque<String> crumbs = new ArrayDeque<>();
    /**
     * A direct buffer, so native code can read it without copying. It is package-visible.
     */
    final ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);

    BreadcrumbTrail() {
    }

    /** Loads the trail saved beside a report. */
    BreadcrumbTrail(File file) throws FileNotFoundException {
        // A missing file throws. A file that cannot be read gives an empty trail.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        byte[] bytes = Utils.readFile(file);
        if (bytes != null) {
            for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    crumbs.add(line);
                }
            }
        }
        mirror();
    }

    synchronized void add(String label) {
        append(Utils.formatDate(new Date()) + " " + label);
    }

    /** An alternate crumb is marked with a leading '*'. */
    synchronized void addAlternate(String label) {
        append(Utils.formatDate(new Date()) + " *" + label);
    }

    private void append(String line) {
        crumbs.add(line);
        // Drops the oldest lines until only 50 remain.
        while (crumbs.size() > MAX_CRUMBS) {
            crumbs.removeFirst();
        }
        mirror();
    }

    private void mirror() {
        byte[] text = Utils.toBytes(toString());
        // Keeps only the tail that fits after the 4-byte length. For example, 20000 bytes start at
        // 3620, leaving 16380 bytes.
        int start = Math.max(0, text.length - (BUFFER_SIZE - 4));
        buffer.clear();
        // The length is written big-endian, the default byte order of ByteBuffer.
        buffer.putInt(text.length - start);
        buffer.put(text, start, text.length - start);
    }

    @Override
    public synchronized String toString() {
        StringBuilder out = new StringBuilder();
        for (String crumb : crumbs) {
            out.append(crumb).append('\n');
        }
        return out.toString();
    }
}
