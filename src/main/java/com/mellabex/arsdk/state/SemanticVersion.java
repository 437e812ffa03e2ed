/*
 * Models a semantic version (major.minor.patch with an optional prerelease tag and build
 * metadata), parses it from text and orders versions. VersionParser.parse checks the whole string
 * against a pattern before splitting it, and returns null instead of throwing on bad input.
 * compareVersions drives both compareTo and equals, so ordering and equality ignore build
 * metadata, which only toString prints.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.List;

public final class SemanticVersion implements Comparable {
    public static final VersionParser parser = new VersionParser((byte) 0);
    public final int major;
    private final int minor;
    private final int patch;
    public final String prerelease;
    private final String buildMetadata;

    /**
     * Shorthand for major.0.0; the experience decoder uses it for the 1.0.0 fallback.
     */
    public SemanticVersion(int major) {
        this(major, 0, 0, null, null);
    }

    public SemanticVersion(int major, int minor, int patch, String prerelease, String buildMetadata) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.prerelease = prerelease;
        this.buildMetadata = buildMetadata;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareVersions((SemanticVersion) obj);
    }

    /**
     * Compares field by field (major, minor, patch, then prerelease) and returns -1, 0 or 1. For
     * 1.2.3 against 1.3.0 the minor check returns -1 before patch is looked at.
     */
    public final int compareVersions(SemanticVersion semanticVersion) {
        Intrinsics.checkParameterIsNotNull(semanticVersion, "other");
        // Fast path for identical numbers and prerelease; build metadata plays no part anywhere in
        // the comparison.
        if (this.major == semanticVersion.major && this.minor == semanticVersion.minor && this.patch == semanticVersion.patch && Intrinsics.areEqual(this.prerelease, semanticVersion.prerelease)) {
            return 0;
        }
        if (this.major < semanticVersion.major) {
            return -1;
        }
        if (this.major > semanticVersion.major) {
            return 1;
        }
        if (this.minor < semanticVersion.minor) {
            return -1;
        }
        if (this.minor > semanticVersion.minor) {
            return 1;
        }
        if (this.patch < semanticVersion.patch) {
            return -1;
        }
        if (this.patch > semanticVersion.patch) {
            return 1;
        }
        // A null prerelease is treated as empty, so a null tag and an empty tag compare the same.
        String prerelease = this.prerelease;
        if (prerelease == null) {
            prerelease = "";
        }
        String otherPrerelease = semanticVersion.prerelease;
        if (otherPrerelease == null) {
            otherPrerelease = "";
        }
        // A version with a prerelease tag sorts before the same version without one.
        if (prerelease.length() > 0 && otherPrerelease.length() == 0) {
            return -1;
        }
        if (prerelease.length() == 0 && otherPrerelease.length() > 0) {
            return 1;
        }
        // Tags are split on dots and compared identifier by identifier: for beta.2 against
        // beta.11, beta ties and then 2 < 11 numerically, giving -1.
        List<String> parts = StringsKt.split((CharSequence) prerelease, new char[]{'.'}, false, 0);
        List<String> otherParts = StringsKt.split((CharSequence) otherPrerelease, new char[]{'.'}, false, 0);
        int count = Math.min(parts.size(), otherParts.size());
        // Numeric identifiers compare numerically, all others lexically.
        for (int i = 0; i < count; i++) {
            // If either identifier is not an int, both are compared as strings, so 11 against rc
            // is decided lexically.
            try {
                int part = Integer.parseInt(parts.get(i));
                int otherPart = Integer.parseInt(otherParts.get(i));
                if (part < otherPart) {
                    return -1;
                }
                if (part > otherPart) {
                    return 1;
                }
            } catch (NumberFormatException unused) {
                if (parts.get(i).compareTo(otherParts.get(i)) < 0) {
                    return -1;
                }
                if (parts.get(i).compareTo(otherParts.get(i)) > 0) {
                    return 1;
                }
            }
        }
        // When all shared identifiers are equal, the tag with fewer identifiers sorts first, so
        // alpha comes before alpha.1.
        if (parts.size() < otherParts.size()) {
            return -1;
        }
        if (parts.size() > otherParts.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(toFullString());
        String metadata = "";
        if (this.buildMetadata != null) {
            StringBuilder stringBuilder2 = new StringBuilder("+");
            stringBuilder2.append(this.buildMetadata);
            metadata = stringBuilder2.toString();
        }
        stringBuilder.append(metadata);
        return stringBuilder.toString();
    }

    public final String toFullString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.major);
        stringBuilder.append('.');
        stringBuilder.append(this.minor);
        stringBuilder.append('.');
        stringBuilder.append(this.patch);
        String str = this.prerelease;
        if (str != null) {
            StringBuilder stringBuilder2 = new StringBuilder("-");
            stringBuilder2.append(str);
            str = stringBuilder2.toString();
        } else {
            str = "";
        }
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    @Override
    public final int hashCode() {
        // Mixes the four fields that compareVersions checks with the usual 31 multiplier, leaving
        // build metadata out just as equals does.
        int hashCode = ((((this.major * 31) + this.minor) * 31) + this.patch) * 31;
        String str = this.prerelease;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is based on comparison, so 2.4.0+a equals 2.4.0+b.
        if (obj != null && (obj instanceof SemanticVersion)) {
            return compareVersions((SemanticVersion) obj) == 0;
        }
        return false;
    }

    public static final class VersionParser {
        private VersionParser() {
        }

        public VersionParser(byte b) {
            this();
        }

        public static SemanticVersion parse(String str) {
            Intrinsics.checkParameterIsNotNull(str, "versionString");
            Intrinsics.checkParameterIsNotNull(str, "versionString");
            // Anything that does not match the pattern, such as 2.4 or v2.4.0, returns null before
            // any splitting happens.
            if (!new Regex("^\\d+\\.\\d+\\.\\d+(-[0-9A-Za-z.-]+)?(\\+[0-9A-Za-z.-]+)?$").matches((CharSequence) str)) {
                return null;
            }
            // Build metadata is split off first, then the prerelease tag.
            String buildMetadata;
            String prerelease;
            // Splitting on '+' first keeps a hyphen inside build metadata from being read as a
            // prerelease: 1.0.0+a-b gives build a-b and no prerelease.
            List<String> a = StringsKt.split((CharSequence) str, new char[]{'+'}, false, 2);
            if (((Collection) a).size() > 1) {
                buildMetadata = a.get(1);
            } else {
                buildMetadata = null;
            }
            // The limit of 2 keeps later hyphens inside the tag, so 2.0.0-rc-1 gives prerelease
            // rc-1.
            List<String> a2 = StringsKt.split((CharSequence) a.get(0), new char[]{'-'}, false, 2);
            if (((Collection) a2).size() > 1) {
                prerelease = a2.get(1);
            } else {
                prerelease = null;
            }
            List<String> a3 = StringsKt.split((CharSequence) a2.get(0), new char[]{'.'}, false, 0);
            if (((Collection) a3).size() != 3) {
                return null;
            }
            // Numbers too large for an int throw NumberFormatException here, which also ends in
            // null.
            try {
                int major = Integer.parseInt(a3.get(0));
                int minor = Integer.parseInt(a3.get(1));
                int patch = Integer.parseInt(a3.get(2));
                return new SemanticVersion(major, minor, patch, prerelease, buildMetadata);
            } catch (NumberFormatException unused) {
                return null;
            }
        }
    }
}
