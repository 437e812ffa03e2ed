package com.yahoo.android.yconfig.internal.metatag.handler;

/** Picks, from a meta-tagged config value, the value that applies to this device and app. */
public interface MetaTagHandler {
    Object resolve(Object value);
}
