/*
 * Holds the app's id, name and version, set through a chained Builder whose build() copies the
 * three values into final fields. Any value left unset stays null.
 */
package com.dratemex.mobile.client.android.nielsen;

/**
 * The app's name, id and version with the audience measurement service.
 */
public class NielsenParams {

    private final String appId;
    private final String appName;
    private final String appVersion;

    private NielsenParams(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAppId() { return appId; }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    /**
     * Each setter returns the builder so calls chain. One builder can build several instances,
     * each taking the values set at that moment.
     */
    public static class Builder {
        private String appId;
        private String appName;
        private String appVersion;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public NielsenParams build() {
            return new NielsenParams(this);
        }
    }
}
