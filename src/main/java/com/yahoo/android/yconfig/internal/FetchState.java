package com.yahoo.android.yconfig.internal;

/** Where a config fetch stands. */
public enum FetchState {
    IDLE,
    FETCHING,
    FETCHED,
    FAILED
}
