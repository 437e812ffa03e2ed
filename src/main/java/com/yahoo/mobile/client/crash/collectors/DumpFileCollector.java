package com.yahoo.mobile.client.crash.collectors;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Tells a native minidump from a microdump and digests a dump's bytes. */
public final class DumpFileCollector {
    public enum DumpFileType {
        UNKNOWN,
        MINIDUMP,
        MICRODUMP
    }

    private static final String MICRODUMP_MARKER = "BEGIN BREAKPAD MICRODUMP";

    private DumpFileCollector() {
    }

    /** A minidump starts with "MDMP"; a microdump is text holding the breakpad marker. */
    public static DumpFileType getDumpFileType(File dumpFile) {
        byte[] bytes = Utils.readFile(dumpFile);
        if (bytes == null || bytes.length < 4) {
            return DumpFileType.UNKNOWN;
        }
        if (bytes[0] == 'M' && bytes[1] == 'D' && bytes[2] == 'M' && bytes[3] == 'P') {
            return DumpFileType.MINIDUMP;
        }
        if (new String(bytes, StandardCharsets.ISO_8859_1).contains(MICRODUMP_MARKER)) {
            return DumpFileType.MICRODUMP;
        }
        return DumpFileType.UNKNOWN;
    }

    public static String getStackTraceDigest(File dumpFile) {
        byte[] bytes = Utils.readFile(dumpFile);
        return bytes != null ? Utils.toHex(Utils.digest(bytes)) : null;
    }
}
