package com.yahoo.android.yconfig.internal.metatag;

/** Resolves the meta tags of one config section to the values that apply here. */
public interface ConfigSource {
    Object resolve(String sectionName, Object jsonObject);
}
