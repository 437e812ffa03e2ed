package com.yahoo.android.yconfig.internal.metatag.handler;

/** A dotted version, -1 where a part is missing. */
final class Version {
    final int major;
    final int minor;
    final int patch;

    Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
