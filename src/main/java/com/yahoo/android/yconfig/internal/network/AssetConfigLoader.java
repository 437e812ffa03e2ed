package com.yahoo.android.yconfig.internal.network;

import android.content.Context;

/** Makes tasks that read config from the app's assets. */
public final class AssetConfigLoader {
    private final Context context;

    public AssetConfigLoader(Context context) {
        this.context = context;
    }

    /** A null asset name reads the sample experiments file. */
    public ConfigFetchTask load(String assetName, Object unused) {
        return new AssetConfigFetchTask(context, assetName);
    }
}
