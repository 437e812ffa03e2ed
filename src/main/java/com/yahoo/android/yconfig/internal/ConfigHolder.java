/*
 * Plain mutable record grouping a fetch task, its listener, a timestamp, a from-cache flag and a
 * fetch state.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.network.ConfigFetchTask;

public class ConfigHolder {
    public ConfigFetchTask config;
    public ConfigListener listener;
    public long timestamp;
    public boolean fromCache;
    public FetchState state;
}
