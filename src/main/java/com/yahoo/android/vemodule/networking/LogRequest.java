/*
 * Posts a map of log entries to the logger API. The path comes from the remote config's log URI,
 * and the outcome is only logged.
 */
package com.yahoo.android.vemodule.networking;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.remoteconfig.VERemoteConfigEntity;

import retrofit2.Call;

import java.util.HashMap;

public final class LogRequest extends BaseRequest {
    private Call<Void> logCall;

    private final VELoggerApi loggerApi;

    private final VERemoteConfigEntity remoteConfig;

    public LogRequest() {
        super(null);

        loggerApi = VEModuleHolder.getComponent().loggerApi();
        // The config object is captured here, so a config that is replaced after construction is
        // not seen by sendLogs.
        remoteConfig = VEModuleHolder.getComponent().remoteConfigFetcher().config;
    }

    public final void sendLogs(HashMap<String, Object> logs) {
        // A plain VERequestCallback only logs a failure, and the base class callback stays null.
        VERequestCallback<Void> requestCallback = new VERequestCallback<>();

        logCall = loggerApi.sendLogs(remoteConfig.logUri.getPath(), logs);
        logCall.enqueue(requestCallback);
    }
}
