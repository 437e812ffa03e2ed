package com.yahoo.mobile.client.share.crashmanager;

/**
 * How bad a reported exception is. The level goes into report file names and is read back with
 * fromLevel.
 */
public enum YCrashSeverity {
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    FATAL(5);

    private final int level;

    YCrashSeverity(int level) {
        this.level = level;
    }

    public int level() {
        return level;
    }

    public String levelName() {
        return name().toLowerCase(java.util.Locale.US);
    }

    public boolean isFatal() {
        return this == FATAL;
    }

    public static YCrashSeverity fromLevel(int level) {
        for (YCrashSeverity severity : values()) {
            if (severity.level == level) {
                return severity;
            }
        }
        throw new IllegalArgumentException("Unknown severity level " + level);
    }
}
