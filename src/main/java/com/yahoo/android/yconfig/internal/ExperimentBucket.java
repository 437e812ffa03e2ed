package com.yahoo.android.yconfig.internal;

/** An SDK taking part in the config request: its namespace and version. */
public final class ExperimentBucket {
    public final String name;
    public final String version;

    public ExperimentBucket(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
