package com.yahoo.mobile.client.android;

/**
 * What the video analytics beacons need from the app: the site (app) name they are sent for and
 * the host they are sent to.
 */
public class OathVideoAnalyticsConfig {

    private final String appName;
    private final String hostName;

    private OathVideoAnalyticsConfig(Builder builder) {
        this.appName = builder.appName;
        this.hostName = builder.hostName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String appName() {
        return appName;
    }

    public String hostName() {
        return hostName;
    }

    public static class Builder {
        private String appName;
        private String hostName;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public OathVideoAnalyticsConfig build() {
            return new OathVideoAnalyticsConfig(this);
        }
    }
}
