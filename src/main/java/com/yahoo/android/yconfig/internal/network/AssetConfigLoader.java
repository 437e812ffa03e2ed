package com.yahoo.android.yconfig.internal.network;

import android.content.Context;

/** Makes the config tasks: reading the app's assets, or asking the config server. */
public final class AssetConfigLoader {
    private final Context context;

    public AssetConfigLoader(Context context) {
        this.context = context;
    }

    /** A null asset name reads the sample experiments file. */
    public ConfigFetchTask load(String assetName, Object unused) {
        return new AssetConfigFetchTask(context, assetName);
    }

    /** Posts the request params to the config server at url. */
    public ConfigFetchTask fetch(String url, RequestParams params) {
        return new HttpConfigFetchTask(url, params, context);
    }
}
