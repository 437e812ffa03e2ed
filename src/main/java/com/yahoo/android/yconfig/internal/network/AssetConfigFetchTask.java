package com.yahoo.android.yconfig.internal.network;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the config from an app asset file in place of a network call.
 */
public final class AssetConfigFetchTask extends ConfigFetchTask {
    private final Context context;
    private final String assetName;
    private int delayMillis;

    /**
     * Constructs a ConfigFetchTask based on input parameters
     * @param context the application context that has access to asset
     * files
     */
    AssetConfigFetchTask(Context context) {
        this(context, null);
    }

    /**
     * Constructs a ConfigFetchTask based on input parameters
     * @param context the application context that has access to asset
     * files
     * @param assetName the asset file to fetch in place of a network
     * call
     */
    AssetConfigFetchTask(Context context, String assetName) {
        this.context = context;
        if (assetName != null) {
            this.assetName = assetName;
        } else {
            // A null asset name falls back to this default file.
            this.assetName = "sample-experiments.json";
        }
        delayMillis = 0;
    }

    // Waits for the configured delay, if any
    private void simulateNetworkLatency() {
        // The sleep happens only for a positive delay. With the constructor's 0 there is no wait.
        if (this.delayMillis > 0) {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    @Override
    protected InputStream openStream() throws IOException {
        simulateNetworkLatency();

        // mock server response for the asset file
        if (isAssetAvailable(context, assetName)) {
            return context.getAssets().open(assetName);
        }
        return null;
    }

    @Override
    protected void release() {
        // InputStream from asset file doesn't need explicit release
    }

    /**
     * Checks whether the asset file can be opened
     */
    private static boolean isAssetAvailable(Context context, String fileName) {
        // A missing context or empty name is treated as unavailable without reporting an error.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }

        try {
            context.getAssets().open(fileName).close();
            return true;
        } catch (FileNotFoundException e) {
            ConfigErrorReporter.reportError();
            Log.warning("YCONFIG", "File Not Found when opening " + fileName);
        } catch (IOException e) {
            ConfigErrorReporter.reportError();
            Log.warning("YCONFIG", "IO Exception when opening " + fileName);
        }
        return false;
    }

}
